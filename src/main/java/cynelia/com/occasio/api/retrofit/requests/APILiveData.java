/*
 * Fetches live data once an installation token is available and reports progress to a
 * caller-supplied handler. fetchLiveData first tells the handler an update was requested, then
 * obtains the installation and enqueues a live-data request keyed by the application's API key.
 * The response body is parsed as JSON into a LiveData and passed to updateFetched. Token failures,
 * transport failures, error statuses and unparseable bodies each lead to updateFailed.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.LiveData;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APILiveData {

    private static final String TAG = "APILiveData";

    private APILiveData() {
        // Empty constructor to prevent instantiation
        // of this class
    }

    public static void fetchLiveData(final APILiveDataUpdateHandler handler) {

        // Called before any network work, so the handler hears of the request even when the token
        // lookup fails straight away.
        handler.updateRequested();

        APIInstallation.getInstance()
                .getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationFailure(Throwable e) {
                        handler.updateFailed();
                    }

                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                        // The API key is read from the application context on every call, and the
                        // installation supplies the API object that sends the request.
                        installation.getLiveDataAPI().getLiveData(BaseOccasioApplication.getContext().getApiKey()).enqueue(new ThreadedRetrofitCallback<ResponseBody, LiveData, ErrorResponse>() {
                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                                // updateFailed runs before handleServerError, so the handler is
                                // told of the failure even when an unknown-installation error
                                // starts a new token request.
                                handler.updateFailed();
                                ErrorResponse errorResponse = new ErrorResponse(code, errorBody);
                                APIRequestUtils.handleServerError(errorResponse, installation, installationListener);
                                return errorResponse;
                            }

                            @Override
                            public void onThreadedFailure(Call<ResponseBody> call, Throwable t) {
                                Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                                handler.updateFailed();
                            }

                            @Override
                            public LiveData onAsyncResponseSuccessful(ResponseBody responseBody) {
                                try {
                                    // The whole body is read into one string and parsed as a
                                    // single JSON object; a read error or malformed JSON is
                                    // logged, reported through updateFailed, and returns null as
                                    // the result.
                                    return new LiveData(new JSONObject(responseBody.string()));
                                } catch (JSONException | IOException ex) {
                                    Logger.logException(ex);
                                    handler.updateFailed();
                                    return null;
                                }
                            }

                            @Override
                            public void onThreadedResponseSuccessful(LiveData result) {
                                handler.updateFetched(result);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse throwable) {

                            }
                        });
                    }
                });
    }

    /**
     * Receives updateRequested at the start of each fetchLiveData, then failure or fetched-result
     * notifications from the token lookup and the request callbacks.
     */
    public interface APILiveDataUpdateHandler {

        void updateRequested();

        void updateFailed();

        void updateFetched(LiveData liveData);

    }

}
