/*
 * Downloads a data bundle, either full or as a delta against a given version, and reports the
 * outcome to an APIUpdateListener. fetchDataBundle obtains an installation, chooses the request by
 * whether deltaAgainstVersion is null, and enqueues it with a retrying callback. A successful body
 * is saved as an update zip and reported with its path and a delta flag. A 304 becomes NotModified
 * and any other error status a Download; both go to onUnsuccessful unless handleServerError takes
 * them.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.utils.FileUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class APIUpdateProduction {

    private static final String TAG = "APIUpdateProduction";

    private APIUpdateProduction() {
        // Empty constructor to prevent instantiation
        // of this class.
    }


    public static void fetchDataBundle(final String deltaAgainstVersion,
                                       final APIUpdateListener listener) {
        APIInstallation.getInstance()
                .getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationFailure(Throwable e) {
                        // A token failure reaches onFail with its throwable, the same listener
                        // method used when the request fails after retries.
                        listener.onFail(e);
                    }

                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                        Call<ResponseBody> fetchCall;
                        // Null asks for the full bundle; any non-null string, even an empty one,
                        // asks for a delta against it.
                        if (deltaAgainstVersion != null) {
                            fetchCall = installation.getOccasioInstalledDownloaderAPI().getDeltaDataBundle(RetryUtils.randomUuid(), deltaAgainstVersion);
                        } else {
                            fetchCall = installation.getOccasioInstalledDownloaderAPI().getDataBundle(RetryUtils.randomUuid());
                        }

                        // Built with 5, half the value the other request classes use.
                        fetchCall.enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, DataBundleResult.ModifiedSuccess, DataBundleResult.Unsuccessful>(5) {
                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable t) {
                                listener.onFail(t);
                            }

                            @Override
                            public DataBundleResult.ModifiedSuccess onAsyncResponseSuccessful(ResponseBody responseBody) throws IOException {
                                // The body is streamed into FileUtils.saveUpdateZip and the
                                // returned path is kept, while the delta flag records which of the
                                // two requests was made.
                                return new DataBundleResult.ModifiedSuccess(FileUtils.saveUpdateZip(responseBody.byteStream()), (deltaAgainstVersion != null));
                            }

                            @Override
                            public DataBundleResult.Unsuccessful onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                                // For example, 304 yields NotModified, whose shouldReport is
                                // false, while 404 or 500 yields Download, whose shouldReport is
                                // true.
                                if (code != 304) {
                                    /* 304 is a valid response in this case, it is not
                                     * an unhandled error.
                                     */
                                    return new DataBundleResult.Download(code, errorBody);
                                } else {
                                    return new DataBundleResult.NotModified(code, errorBody);
                                }
                            }

                            @Override
                            public void onThreadedResponseSuccessful(DataBundleResult.ModifiedSuccess result) {
                                listener.onSuccessful(result);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(DataBundleResult.Unsuccessful throwable) {
                                // An unknown-installation error starts a new token request and the
                                // listener is not told; every other unsuccessful result is passed
                                // on.
                                if (!APIRequestUtils.handleServerError(throwable, installation, installationListener)) {
                                    listener.onUnsuccessful(throwable);
                                }
                            }
                        });
                    }
                });
    }
}
