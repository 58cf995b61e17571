/*
 * Reports entry into a geofence to the server once an installation token is available, using the
 * current time as the entrance date, and shows any notifications the server returns. Nothing is
 * sent when the native API is disabled. The request runs asynchronously; server error responses go
 * to APIRequestUtils.handleServerError, and failures after the retrying callback gives up are only
 * logged.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIGeofencePing {

    private static final String TAG = "APIBeaconPing";
    // ----------------------------------------------------------------------------------------------------------------
    //
    // Static Methods
    //
    // ----------------------------------------------------------------------------------------------------------------

    private APIGeofencePing() {
    }

    /**
     * The geofence id is the only input; the entry time is not passed in but read from the clock.
     */
    public static void sendGeofencePingEntry(final int geofenceId) {
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){
            return;
        }
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                // The timestamp is taken when the token callback runs, so any delay in getting the
                // token also delays the recorded entrance time.
                String entryDateString = IsoDateFormatter.getInstance().format(Calendar.getInstance());
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("geofence_id", geofenceId);
                // The same formatted date is sent twice, in the form body as entrance_date and as
                // a separate call argument, so the two always agree.
                parameters.put("entrance_date", entryDateString);
                RequestBody requestBody = APIRequestUtils.createFormDataRequestBody(parameters);

                // No caller listener exists here, so a ping id in the response is not handed back
                // to anyone.
                Call<ResponseBody> createGeofencePingCall = installation.getOccasioInstalledAPI().postGeofencePingEntry(RetryUtils.randomUuid(), entryDateString, requestBody);
                ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse> callback = new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {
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
                    public RegionResponse onAsyncResponseSuccessful(ResponseBody responseBody) throws IOException, JSONException {
                        // Reading the body consumes it; an empty body gives null, and malformed
                        // JSON throws JSONException from here.
                        String responseString = responseBody.string();
                        if (!TextUtils.isEmpty(responseString)) {
                            return new RegionResponse(new JSONObject(responseString));
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(RegionResponse response) {
                        // Null means the body was empty, so nothing is shown; otherwise each
                        // notification in the response is shown in list order.
                        if (response != null) {
                            for (Notification n : response.getNotifications()) {
                                n.show();
                            }
                        }
                    }
                };
                createGeofencePingCall.enqueue(callback);
            }

            @Override
            public void onInitiationFailure(Throwable t) {

            }
        });
    }
}
