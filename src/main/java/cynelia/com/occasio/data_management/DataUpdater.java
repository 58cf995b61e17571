/*
 * Asks the server for a newer data bundle than the one the active data source holds and reports
 * the outcome to a DataUpdateListener. The current manifest version is sent first. If the server
 * answers with the data_version_must_exist flag, the request is repeated with no version, and its
 * results come back through the same anonymous listener.
 */
package cynelia.com.occasio.data_management;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIUpdateProduction;
import cynelia.com.occasio.api.retrofit.requests.APIUpdateListener;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;

public class DataUpdater {
    // ----------------------------------------------------------------------------------------------------------------------
    //
    // Static Inner Classes
    //
    // ----------------------------------------------------------------------------------------------------------------------

    public interface DataUpdateListener {
        public void onUnsuccessful(final DataBundleResult.Unsuccessful result);

        public void onSuccessful(final DataBundleResult.ModifiedSuccess result);
    }

    // ----------------------------------------------------------------------------------------------------------------------
    //
    // Static Methods
    //
    // ----------------------------------------------------------------------------------------------------------------------

    public static void updateData(final DataUpdateListener listener) {
        // listener must not be null, since it is called directly on every path.
        Log.v("DataDownloadTask", "updateData()");
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            // With the native API disabled, the failure is reported at once on the calling thread,
            // before any request is made.
            listener.onUnsuccessful(new DataBundleResult.Throwable(new Exception("Disabled native Api")));
            return;
        }

        // The version comes from the active source's manifest, so that source must hold a manifest
        // or this line throws.
        APIUpdateProduction.fetchDataBundle(DataRepository.getActiveSource().getManifest().getVersion().getValue(), new APIUpdateListener() {
            @Override
            public void onFail(Throwable throwable) {
                listener.onUnsuccessful(new DataBundleResult.Throwable(throwable));
            }

            @Override
            public void onSuccessful(DataBundleResult.ModifiedSuccess result) {
                listener.onSuccessful(result);
            }

            @Override
            public void onUnsuccessful(DataBundleResult.Unsuccessful result) {
                if (result.hasFlag("data_version_must_exist")) {
                    // Passing this reuses the same listener, so the second request's success or
                    // failure reaches the caller just as the first would.
                    APIUpdateProduction.fetchDataBundle(null, this);
                } else {
                    listener.onUnsuccessful(result);
                }
            }
        });
    }
}
