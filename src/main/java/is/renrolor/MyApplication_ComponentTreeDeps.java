/*
 * Empty marker class for the application's component tree; it holds no state.
 */
package is.renrolor;

public final class MyApplication_ComponentTreeDeps {
}
