/*
 * Reports beacon range entries and exits to the server, each as one asynchronous request made
 * after an installation token is obtained. Both paths return early when the native API is
 * disabled; entry also stops when user data collection is off, while exit does not check it. An
 * entry's response can carry a ping id, which is handed to the caller through onPingEntrySent, and
 * notifications, which are shown at once. The exit request takes a ping id as its argument, so
 * callers pair an exit with its entry by the id from the entry callback. Server error responses go
 * to APIRequestUtils.handleServerError with the installation and its listener.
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
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIBeaconPing {

    private static final String TAG = "APIBeaconPing";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private APIBeaconPing(){

    }

    /**
     * This sends a beacon entry, that means you enter the range of a beacon to the server.
     */
    public static void sendBeaconPingEntry(final Beacon beacon, final Calendar entryDate, final onPingEntrySent callback){
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){
            return;
        }
        if(!BaseOccasioApplication.getGlobalProperties().shouldCollectUserData()){
            return;
        }

        // The request is built inside the token callback, so nothing is sent until an installation
        // is available, and the entry date is formatted only then.
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                final HashMap<String, Object> parameters = new HashMap<>();
                // The UUID is upper-cased before sending, so a beacon read with lowercase hex is
                // sent in the same form as one read in uppercase; a null UUID would throw here.
                parameters.put("uuid", beacon.getUuid().toUpperCase());
                parameters.put("major", beacon.getMajor());
                parameters.put("minor", beacon.getMinor());
                RequestBody requestBody = APIRequestUtils.createFormDataRequestBody(parameters);
                String formattedEntryDate = IsoDateFormatter.getInstance().format(entryDate);
                // The formatted entry date goes as a separate call argument, while uuid, major and
                // minor travel as form data in the body.
                Call<ResponseBody> call = installation.getOccasioInstalledAPI().postBeaconPingEntry(RetryUtils.randomUuid(), formattedEntryDate, requestBody);
                ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse> callback2 = new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {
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
                    public RegionResponse onAsyncResponseSuccessful(ResponseBody response) throws IOException, JSONException {
                        // string() consumes the body, so it can be read only once; an empty body
                        // yields null without a parse attempt, and malformed JSON throws
                        // JSONException out of this method.
                        String jsonResponse = response.string();
                        if(!TextUtils.isEmpty(jsonResponse)) {
                            RegionResponse regionResponse = new RegionResponse(new JSONObject(jsonResponse));
                            return regionResponse;
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(RegionResponse response) {
                        // A null response means the body was empty, and then neither the caller
                        // nor any notification is triggered.
                        if(response != null) {
                            // The caller's listener is optional; the ping id it receives is what
                            // sendBeaconPingExit later needs.
                            if(callback != null){
                                callback.pingEntrySuccess(response.getPingId(), beacon);
                            }


                            // Notifications are shown after the caller is told, in the order the
                            // response lists them.
                            for (Notification n : response.getNotifications()) {
                                n.show();
                            }
                        }
                    }
                };
                call.enqueue(callback2);
            }

            @Override
            public void onInitiationFailure(Throwable t) {

            }
        });
    }

    /**
     * Send the server a notification that the user exited beacon.
     */
    public static void sendBeaconPingExit(final int pingId, final int maxRssi, final Calendar exitDate){
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){
            return;
        }
        // Unlike entry, exit is not gated on shouldCollectUserData, so it is still sent when
        // collection is off.
        Log.v(TAG, "sendBeaconPingExit, maxRssi: " + maxRssi);
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, APIInstallation.Listener installationListener) {
                final HashMap<String, Object> parameters = new HashMap<>();
                // Only max_rssi goes in the form body; the ping id and the exit date are passed as
                // separate call arguments.
                parameters.put("max_rssi", maxRssi);
                Call<ResponseBody> call = installation.getOccasioInstalledAPI().postBeaconPingExit(RetryUtils.randomUuid(), IsoDateFormatter.getInstance().format(exitDate), pingId, APIRequestUtils.createFormDataRequestBody(parameters));
                ThreadedRetrofitCallback.RetryingCallback<ResponseBody, String, ErrorResponse> callback = new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, String, ErrorResponse>(5) {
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
                    public String onAsyncResponseSuccessful(ResponseBody response) throws IOException {
                        // The body is returned as raw text and not parsed; an empty body becomes
                        // null, which the success handler below ignores.
                        String responseString = response.string();
                        if(!TextUtils.isEmpty(responseString)) {
                            return responseString;
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(String jsonResponse) {
                        // The response is only logged; nothing is parsed or passed on.
                        if(TextUtils.isEmpty(jsonResponse) == false){
                            Log.v(TAG, "onResponse isSuccessful, jsonResponse: " + jsonResponse);
                        }
                    }
                };
                call.enqueue(callback);
            }

            @Override
            public void onInitiationFailure(Throwable t) {
                Log.v(TAG, "onInitiationFailure");
            }
        });
    }


    /**
     * Implemented by callers of sendBeaconPingEntry; it is called only for a non-null parsed
     * response, with the same beacon that was passed in.
     */
    public interface onPingEntrySent {
        public void pingEntrySuccess(int pingId, Beacon beacon);
    }

}
