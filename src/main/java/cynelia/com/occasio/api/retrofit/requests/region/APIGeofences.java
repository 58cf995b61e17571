/*
 * Fetches the geofence list from the server and hands it to GeofenceStore once an installation
 * token is available, skipping the request entirely when the native API is disabled. The response
 * body is parsed into a SparseArray keyed by geofence id, and on the success path the store's
 * geofences are set from it. Server error responses go to APIRequestUtils.handleServerError.
 * Failures after the retrying callback gives up are only logged, leaving the store unchanged.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.geofence.Geofence2;
import cynelia.com.occasio.geofence.GeofenceStore;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIGeofences {

    private static final String TAG = "APIBeaconPing";


    // ----------------------------------------------------------------------------------------------------------------
    //
    // Static Methods
    //
    // ----------------------------------------------------------------------------------------------------------------

    private APIGeofences() {
    }

    /**
     * Takes no input: the request carries no body, only what the installation's API adds to it.
     */
    public static void sendGeofencePingEntry() {
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                Call<ResponseBody> getGeoFencesCall = installation.getOccasioInstalledAPI().getGeofences();
                ThreadedRetrofitCallback.RetryingCallback<ResponseBody, SparseArray<Geofence2>, ErrorResponse> callback = new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, SparseArray<Geofence2>, ErrorResponse>(5) {
                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody errorBody) throws IOException, JSONException {
                        return new ErrorResponse(responseCode, errorBody);
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable throwable) {
                        Log.v(TAG, "onFailure: " + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse error) {
                        APIRequestUtils.handleServerError(error, installation, installationListener);
                    }

                    @Override
                    public SparseArray<Geofence2> onAsyncResponseSuccessful(ResponseBody responseBody) throws IOException, JSONException {
                        String responseString = responseBody.string();
                        if (!TextUtils.isEmpty(responseString)) {
                            // The body must be a JSON object with a geofences array; if that key
                            // is missing or is not an array, getJSONArray throws JSONException.
                            JSONArray jsonArray = new JSONObject(responseString).getJSONArray("geofences");
                            // SparseArray keeps its entries ordered by key, not by their order in
                            // the response.
                            SparseArray<Geofence2> fences = new SparseArray<Geofence2>();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // Each entry needs an integer id. Two entries with the same id
                                // leave only the later one, since SparseArray.put replaces. An
                                // empty array gives an empty map, which still replaces the store.
                                fences.put(jsonObj.getInt("id"), new Geofence2(jsonObj));
                            }
                            return fences;
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(SparseArray<Geofence2> response) {
                        // Null comes only from an empty body, and then the stored geofences are
                        // kept as they were.
                        if (response != null) {
                            GeofenceStore.getInstance().setGeofences(response);
                        }
                    }
                };
                getGeoFencesCall.enqueue(callback);
            }

            @Override
            public void onInitiationFailure(Throwable t) {

            }
        });
    }
}
