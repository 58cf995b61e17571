/*
 * Fetches the content of a notification action for a notification session, and separately sends a
 * receipt for such a session. fetchNotificationAction obtains an installation, requests the
 * action, reads the "action" object from the JSON body as an Action.Message and reports its
 * content through Handler.onSuccess. Transport errors, unreadable bodies and error statuses go to
 * onFailure with a flag saying whether another attempt makes sense. When the native API is
 * disabled or the token cannot be obtained, it reports success with null content instead.
 * sendNotificationActionReceipt posts a receipt through a retrying callback and only logs the
 * outcome.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.notification.Action;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APINotification {

    private static final String TAG = "APINotification";

    /**
     * JSON key whose object inside the response body holds the action.
     */
    private static final String ACTION = "action";

    private APINotification() {
        // Empty constructor to prevent instantiation
        // of this class.
    }

    public static void fetchNotificationAction(final int notificationSessionId,
                                               final Handler handler) {
        // Here onSuccess is called synchronously, before fetchNotificationAction returns, and with
        // null content, so handlers must accept a null second argument.
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            /* When offline, report success without fetched content.
             */
            handler.onSuccess(notificationSessionId, null);
            return;
        }

        APIInstallation.getInstance()
                .getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationFailure(Throwable e) {
                        Log.v(TAG, "onInitiationFailure");
                        /* On failure, report success without fetched content
                         * and don't report the failure.
                         */
                        handler.onSuccess(notificationSessionId, null);
                    }

                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                        // Each request gets a new random UUID, and the session id selects which
                        // action to fetch.
                        installation.getOccasioInstalledAPI().getNotificationAction(RetryUtils.randomUuid(), notificationSessionId)
                                .enqueue(new ThreadedRetrofitCallback<ResponseBody, Action.Message, Failure>() {
                                    @Override
                                    public void onThreadedFailure(Call<ResponseBody> call, Throwable t) {
                                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                                        // A transport failure passes true, letting the handler try
                                        // again.
                                        handler.onFailure(true);
                                    }

                                    @Override
                                    public Action.Message onAsyncResponseSuccessful(ResponseBody responseBody) {
                                        JSONObject actionObject;
                                        Log.v(TAG, "onResponse isSuccessful");
                                        try {
                                            // getJSONObject throws JSONException when "action" is
                                            // missing or is not an object, so such a body is
                                            // handled like malformed JSON and yields null.
                                            actionObject = new JSONObject(responseBody.string()).getJSONObject(ACTION);
                                            return new Action.Message(actionObject);
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Failure onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                                        return new Failure(code, errorBody);
                                    }

                                    @Override
                                    public void onThreadedResponseSuccessful(Action.Message result) {
                                        // A null result, as returned above for an unreadable or
                                        // unparseable body, is reported as a failure with tryAgain
                                        // false.
                                        if (result != null) {
                                            handler.onSuccess(notificationSessionId, result.getContent());
                                        } else {
                                            handler.onFailure(false);
                                        }
                                    }

                                    @Override
                                    public void onThreadedResponseUnsuccessful(Failure throwable) {
                                        // When handleServerError takes the error, because of an
                                        // unknown installation, the handler hears nothing here;
                                        // otherwise canTryAgain decides the flag, so a 503 gives
                                        // true and a 404 gives false.
                                        if (!APIRequestUtils.handleServerError(throwable, installation, installationListener)) {
                                            handler.onFailure(throwable.canTryAgain);
                                        }
                                    }
                                });
                    }
                });
    }


    public static void sendNotificationActionReceipt(final int notificationSessionId) {

        // A session id of -1 sends nothing and does not even request an installation token.
        if (notificationSessionId == -1) {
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
                        installation.getOccasioInstalledAPI().postNotificationReceipt(RetryUtils.randomUuid(), notificationSessionId)
                                .enqueue(new ThreadedRetrofitCallback.RetryingCallback<Void, Void, ErrorResponse>(10) {
                                    @Override
                                    public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                                        return new ErrorResponse(code, errorBody);
                                    }

                                    @Override
                                    public void onThreadedFailureAfterRetries(Call<Void> call, Throwable t) {
                                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                                    }

                                    @Override
                                    public void onThreadedResponseUnsuccessful(ErrorResponse throwable) {
                                        APIRequestUtils.handleServerError(throwable, installation, installationListener);
                                    }

                                    @Override
                                    public Void onAsyncResponseSuccessful(Void result) {
                                        Log.v(TAG, "onResponse isSuccessful");
                                        return null;
                                    }

                                    @Override
                                    public void onThreadedResponseSuccessful(Void result) {

                                    }
                                });
                    }
                });
    }


    /**
     * onSuccess gets back the session id given to fetchNotificationAction plus the action content,
     * which may be null; onFailure's flag says whether another attempt may succeed.
     */
    public interface Handler {
        void onSuccess(int actionSessionId, String lastNotificationContent);

        void onFailure(boolean tryAgain);
    }

    /**
     * An ErrorResponse that records at construction whether its status code is worth retrying;
     * fetchNotificationAction's error path reads canTryAgain to build the onFailure flag.
     */
    public static class Failure extends ErrorResponse {
        private final boolean canTryAgain;

        public Failure(int statusCode, ResponseBody errorBody) throws IOException, JSONException {
            super(statusCode, errorBody);
            // Only server errors (5xx) are worth retrying.
            canTryAgain = (statusCode >= 500 && statusCode < 600);
        }
    }

}
