package cynelia.com.occasio;

/**
 * Build settings of the Occasio library module. SERVER_ENVIRONMENT is "production" or "staging",
 * as the app's FLAVOR_environment.
 */
public final class BuildConfig {
  public static final boolean LOGGING_ENABLED = false;
  public static final String SERVER_ENVIRONMENT = "production";
}
