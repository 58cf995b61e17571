/*
 * Registers the stored push token with the server, once. sendPushToken reads the token and a sent
 * flag from shared preferences and stops when there is no token or it was already sent. Otherwise
 * it obtains the installation and posts the token with the app build and version as a multipart
 * form. A successful response sets the sent flag so that later calls do nothing. Error statuses
 * are passed to handleServerError, transport failures are logged and token failures are ignored.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class APIPushToken {

    private static final String TAG = "APIPushToken";

    private APIPushToken() {
        // Empty constructor to prevent instantiation
        // of this class.
    }

    public static void sendPushToken() {
        final String gcmToken = BaseOccasioApplication.getSharedPreferences().getString("SP_GCM_ID", null);
        boolean isGcmTokenRegistered = BaseOccasioApplication.getSharedPreferences().getBoolean("SP_SENT_GCM_TOKEN", false);
        // TextUtils.isEmpty treats null and "" alike, so a missing preference and an empty stored
        // token both stop here; the sent flag defaults to false, so a fresh install tries to send.
        if (TextUtils.isEmpty(gcmToken) || isGcmTokenRegistered) {
            Log.v(TAG, String.format("sendPushToken returning, hasToken=%1$s, pushTokenSent=%2$s", String.valueOf(!TextUtils.isEmpty(gcmToken)), String.valueOf(isGcmTokenRegistered)));
            return;
        }

        APIInstallation.getInstance()
                .getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                        // Each value is written into the form as its String.valueOf text, so the
                        // numeric build code goes out as digits.
                        HashMap<String, Object> pushTokenHashMap = new HashMap<>();
                        pushTokenHashMap.put("gcm_token", gcmToken);

                        pushTokenHashMap.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
                        pushTokenHashMap.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

                        // The request also carries the installation token for
                        // DefaultUpdatables.INSTANCE, and is tried up to 10 times.
                        installation.getOccasioInstalledAPI()
                                .putPushToken(
                                        RetryUtils.randomUuid(),
                                        APIRequestUtils.createFormDataRequestBody(pushTokenHashMap),
                                        installation.getToken(DefaultUpdatables.INSTANCE))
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
                                        Log.v(TAG, "onResponse isSuccessful sendPushToken");


                                        // The flag is set only after a successful response, so any
                                        // failure leaves it false and a later sendPushToken call
                                        // sends again; commit writes synchronously.
                                        BaseOccasioApplication.getSharedPreferences().edit()
                                                .putBoolean("SP_SENT_GCM_TOKEN", true)
                                                .commit();

                                        return null;
                                    }

                                    @Override
                                    public void onThreadedResponseSuccessful(Void result) {

                                    }
                                });
                    }

                    // A token failure is ignored without logging; the sent flag stays false, so
                    // the next call tries again.
                    @Override
                    public void onInitiationFailure(Throwable e) {
                    }
                });
    }

}
