package cynelia.com.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.example.park";

  public static final String[] LOCALE_LIST = new String[] { "en" };
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "park_sampleProduction";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.2.2";
  public static final boolean DEBUG = false;
  public static final String FLAVOR_environment = "production";
  public static final String FLAVOR_resort = "park_sample";
}
