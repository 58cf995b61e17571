/*
 * Performs a generic HTTP request described by a namespace, a command path, a method name and
 * optional query, form or JSON data, and reports the outcome through APIJSRequestCallback. It
 * first obtains an installation from APIInstallation, substitutes the installation token into the
 * command, appends the query parameters and picks the matching call on the installation's v1
 * client. Success delivers either the body text or an image value. Every failure path, including
 * an unknown method, ends in onRequestFail, with -1 and null details when there is no server
 * response. Server errors go to APIRequestUtils.handleServerError first and reach the callback
 * only if they are left unhandled.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.action_bridges.HttpImage;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIJSRequest {

    private static final String TAG = "APIJSRequest";

    private APIJSRequest() {}

    /**
     * For POST, PUT and PATCH, jsonValues takes priority over postParams; GET and DELETE send
     * neither. getParams is iterated without a null check, so it must be non-null.
     */
    public static void request (final String namespace, final String command, final String method, final HashMap<String, Object> postParams, final String jsonValues, final HashMap<String, Object> getParams, final APIJSRequestCallback callback) {

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationFailure(Throwable t) {
                // Without an installation no request is made; the cause is dropped and the
                // callback gets the generic -1 failure.
                callback.onRequestFail(-1, null, null, null);
            }

            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                // we need to replace the token
                String occasioToken = installation.getToken(DefaultUpdatables.INSTANCE);
                // Every occurrence of the placeholder in command is replaced, and namespace is
                // prepended as is. For example, "v1/" with "items/%installation_token%" gives
                // "v1/items/" followed by the token.
                String namespaceAndCommand = namespace+command.replace("%installation_token%", occasioToken);
                // An absolute URL, passed whole to the client's methods.
                String requestUrl = APIInstallation.APIEndpoint + namespaceAndCommand;

                String paramsString = "";

                // Appended by plain string concatenation in HashMap iteration order, so {a=1, b=2}
                // yields "?a=1&b=2" or "?b=2&a=1"; an empty map adds nothing.
                for (String paramName : getParams.keySet()) {

                    String prefix = TextUtils.isEmpty(paramsString) ? "?" : "&";
                    paramsString += prefix + paramName + "=" + getParams.get(paramName);
                }

                requestUrl += paramsString;

                // Logged with the placeholder so the installation token stays out of the log
                Log.v(TAG, "requestUrl: " + APIInstallation.APIEndpoint + namespace + command + paramsString);

                // Each form argument is logged at verbose level; a null map skips this.
                if(postParams != null){
                    for(String argName: postParams.keySet()){
                        Log.v(TAG, "arg, " + argName + ": " + postParams.get(argName));
                    }
                }

                Call<ResponseBody> call = null;

                // Names are matched exactly and case-sensitively, so "post" falls through to
                // default and ends in the -1 failure below.
                switch (method){

                    case "POST":
                        // A JSON body wins even when form parameters are also given; next comes a
                        // non-empty form map; otherwise the call is sent without a body.
                        if(jsonValues != null){

                            RequestBody json = RequestBody.create(MediaType.parse("application/json"), jsonValues);
                            call = installation.getOccasioInstalledAPI().post(RetryUtils.randomUuid(), requestUrl, json);
                        }else if(postParams != null && postParams.size() > 0){
                            call = installation.getOccasioInstalledAPI().post(RetryUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(postParams));
                        }else{
                            call = installation.getOccasioInstalledAPI().postWithoutBody(RetryUtils.randomUuid(), requestUrl);
                        }
                        break;

                    case "GET":
                        call = installation.getOccasioInstalledAPI().get(RetryUtils.randomUuid(), requestUrl);
                        break;

                    case "PUT":
                        if(jsonValues != null){

                            RequestBody json = RequestBody.create(MediaType.parse("application/json"), jsonValues);
                            call = installation.getOccasioInstalledAPI().put(RetryUtils.randomUuid(), requestUrl, json);
                        }else if(postParams != null && postParams.size() > 0){
                            call = installation.getOccasioInstalledAPI().put(RetryUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(postParams));
                        }else{
                            call = installation.getOccasioInstalledAPI().putWithoutBody(RetryUtils.randomUuid(), requestUrl);
                        }
                        break;

                    case "PATCH":
                        if(jsonValues != null){

                            RequestBody json = RequestBody.create(MediaType.parse("application/json"), jsonValues);
                            call = installation.getOccasioInstalledAPI().patch(RetryUtils.randomUuid(), requestUrl, json);
                        }else if(postParams != null && postParams.size() > 0){
                            call = installation.getOccasioInstalledAPI().patch(RetryUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(postParams));
                        }else{
                            call = installation.getOccasioInstalledAPI().patchWithoutBody(RetryUtils.randomUuid(), requestUrl);
                        }
                        break;

                    case "DELETE":
                        call = installation.getOccasioInstalledAPI().delete(RetryUtils.randomUuid(), requestUrl);
                        break;

                    // Only logs the name; call stays null, and the else branch below reports the
                    // failure.
                    default:
                        Logger.logError("No such method: " + method);
                        break;
                }

                if(call != null){
                    call.enqueue(new ThreadedRetrofitCallback<ResponseBody, String, ErrorResponse>() {
                        @Override
                        public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                            return new ErrorResponse(code, errorBody);
                        }

                        @Override
                        public void onThreadedFailure (Call<ResponseBody> call, Throwable t) {
                            // Transport failures carry no server details.
                            callback.onRequestFail(-1, null, null, null);
                        }

                        @Override
                        public void onThreadedResponseUnsuccessful (final ErrorResponse errorResponse) {
                            // handleServerError gets the first chance, with the installation and
                            // listener; only an unhandled error reaches the callback, with its
                            // code, reason, flags and metadata.
                            boolean handled = APIRequestUtils.handleServerError(errorResponse, installation, installationListener);

                            if(!handled){
                                callback.onRequestFail(errorResponse.getErrorCode(), errorResponse.getReason(), errorResponse.getFlagsAsJsVal(), errorResponse.getMetadata());
                            }
                        }

                        @Override
                        public String onAsyncResponseSuccessful(ResponseBody responseBody) {
                            // A response without a body, such as a 204, yields "". A non-empty
                            // image value replaces the body text. Any exception here yields null.
                            if (responseBody == null) return "";
                            try {
                                String imageVal = HttpImage.INSTANCE.checkForImage(responseBody);
                                if(imageVal.isEmpty()){ return responseBody.string(); }
                                else{ return imageVal; }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        public void onThreadedResponseSuccessful (String responseString) {
                            // Read errors arrive here as null and are reported as a failure.
                            if(responseString != null){
                                callback.onRequestSuccess(responseString);
                            }else{
                                callback.onRequestFail(-1, null, null, null);
                            }
                        }
                    });
                }else{
                    // Reached for an unrecognised method, since no call was built.
                    callback.onRequestFail(-1, null, null, null);
                }
            }
        });
    }

    public interface APIJSRequestCallback{
        void onRequestSuccess(String jSonValue);
        void onRequestFail(int errorCode, String reason, List<JavaScriptValue> flags, JSONObject metadata);
    }
}
