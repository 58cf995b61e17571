/*
 * Reports a device location fix to the server, but only when the native API is enabled and
 * user-data collection is allowed. sendLocationReport checks both global properties, obtains the
 * installation, and packs latitude, longitude and accuracy into a multipart form body. That body
 * is posted with a fresh random UUID and the fix time formatted by IsoDateFormatter. Outcomes are
 * only logged, and an error status is also passed to handleServerError, which may request a new
 * installation token.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.location.Location;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class APILocation {

    private static final String TAG = "APILocation";

    private APILocation() {

    }

    public static void sendLocationReport(final Location location) {
        // The disabled-API check runs first, so when both conditions hold the offline branch is
        // the one that returns; in either case nothing is sent and no token is requested.
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            // We're offline so we can't report location.
            return;
        } else if (!BaseOccasioApplication.getGlobalProperties().shouldCollectUserData()) {
            // Location reporting isn't enabled.
            return;
        }

        APIInstallation.getInstance()
                .getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationFailure(Throwable e) {
                        Log.v(TAG, "onInitiationFailure");
                    }

                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                        // The values are boxed doubles and a float, and createFormDataRequestBody
                        // writes each with String.valueOf, so a latitude of 51.5 goes out as the
                        // text "51.5". HashMap iteration decides the order of the parts.
                        HashMap<String, Object> userReportHashMap = new HashMap<>();
                        userReportHashMap.put("latitude", location.getLatitude());
                        userReportHashMap.put("longitude", location.getLongitude());
                        userReportHashMap.put("accuracy", location.getAccuracy());
                        // The report time is the fix's own timestamp from Location.getTime, not
                        // the moment of sending, so a report that is delayed still carries the
                        // time the position was measured.
                        Calendar locationCalendar = Calendar.getInstance();
                        locationCalendar.setTimeInMillis(location.getTime());

                        installation.getOccasioInstalledAPI()
                                .postLocation(RetryUtils.randomUuid(),
                                        IsoDateFormatter.getInstance().format(locationCalendar),
                                        APIRequestUtils.createFormDataRequestBody(userReportHashMap))
                                .enqueue(new ThreadedRetrofitCallback.RetryingCallback<Void, Void, ErrorResponse>(10) {
                                    @Override
                                    public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                                        // A ResponseBody can be consumed only once, so the error
                                        // text is read into a string for logging and wrapped in a
                                        // new body with the same content type before ErrorResponse
                                        // reads it.
                                        String errorBodyString = errorBody.string();
                                        Logger.logDebugWithTag(TAG, "APILocation Unsuccessful reason: " + errorBodyString);
                                        return new ErrorResponse(code, ResponseBody.create(errorBody.contentType(), errorBodyString));
                                    }

                                    @Override
                                    public void onThreadedFailureAfterRetries(Call<Void> call, Throwable t) {
                                        Logger.logDebugWithTag(TAG, "onFailure: " + t.getLocalizedMessage());
                                    }

                                    @Override
                                    public void onThreadedResponseUnsuccessful(ErrorResponse throwable) {
                                        // handleServerError may start a new installation token
                                        // request; the error is logged whether or not it was
                                        // handled there.
                                        APIRequestUtils.handleServerError(throwable, installation, installationListener);
                                        Logger.logError(throwable.toString());
                                    }


                                    @Override
                                    public Void onAsyncResponseSuccessful(Void result) {
                                        Logger.logDebugWithTag(TAG, "onResponse isSuccessful");
                                        return null;
                                    }

                                    @Override
                                    public void onThreadedResponseSuccessful(Void result) {
                                        Logger.logDebugWithTag(TAG, "Successful Response");
                                    }
                                });
                    }
                });

    }
}
