package is.renrolor;

/**
 * Build constants, as the Android build writes them. This Maven build makes the debug variant.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  private BuildConfig() {
  }
}
