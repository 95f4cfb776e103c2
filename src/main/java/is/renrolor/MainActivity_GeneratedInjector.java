/*
 * Declares the member-injection entry point for MainActivity, implemented by ActivityC.
 */
package is.renrolor;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
