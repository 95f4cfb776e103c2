/*
 * Member-injection entry point for MyApplication, implemented by SingletonC.
 */
package is.renrolor;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
