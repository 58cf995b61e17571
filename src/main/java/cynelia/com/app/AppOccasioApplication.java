/*
 * Supplies the app-specific settings that the shared base application asks for. Most getters
 * return build-time constants from BuildConfig. Others name asset folders and bundled assets,
 * create the JavaScript bridge, forward incoming URIs to the location override handler, and expose
 * the app's logger. onCreate initialises that logger before calling super.onCreate, so it is ready
 * while the base class starts up.
 */
package cynelia.com.app;

import android.net.Uri;

import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.utils.LocationOverrideHandler;

import app.logging.impl.AppLogger;

public class AppOccasioApplication extends OccasioApplication {
    /**
     * One logger instance serves both roles: onCreate initialises it and getOccasioLogger returns
     * it.
     */
    private AppLogger logger = new AppLogger();

    @Override
    public String getFlavourName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getApiKey() {
        return BuildConfig.API_KEY;
    }

    @Override
    public DataBundle.TypedDataBundle getStaticDirectory() {
        // Static content is read from the APK's assets under the "statics" folder.
        return new DataBundle.TypedDataBundle(DataBundle.StorageType.AssetBased, "statics");
    }

    @Override
    public DataBundle.TypedManifestDataBundle getBinaryDirectory() throws ManifestUnloadableException {
        // Binary data is also asset-based, under the "data" folder.
        return new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.AssetBased, "data");
    }

    @Override
    public void onCreate() {
        // This must run before super.onCreate, or the base startup would get a logger that is not
        // yet initialised.
        this.logger.initialise();
        super.onCreate();
    }

    @Override
    public String[] getLocaleList() {
        return BuildConfig.LOCALE_LIST;
    }

    @Override
    public JavaScriptBridge getZapparInstance() {
        // Each call builds a new bridge, so callers that need one shared instance must keep it
        // themselves.
        return new ZapparBridge();
    }

    @Override
    public void handleData(Uri data) {
        LocationOverrideHandler.handleLocationUri(data);
    }

    @Override
    public String getOccasioJson() {
        // Reads the bundled asset as text through the application's AssetManager.
        return FileUtils.readAsset(getAssets(), "Occasio.json");
    }

    @Override
    public String getInternalOccasioJs() {
        return FileUtils.readAsset(getAssets(), "Occasio.js");
    }

    @Override
    public OccasioLoggerCallback getOccasioLogger() {
        return this.logger;
    }

    @Override
    public boolean allowMissingStoryboardInterfaces() {
        // False makes the base class require every storyboard interface to be present.
        return false;
    }
}
