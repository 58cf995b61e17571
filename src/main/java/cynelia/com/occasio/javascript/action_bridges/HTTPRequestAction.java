/*
 * Performs HTTP requests for scripts. performAction builds an OkHttp request from the argument map
 * (method, url, type, headers, body), enqueues it through the Firebase performance wrapper and
 * returns null at once. onAsyncResponse reduces the response to a string, and onThreadedResponse
 * acts on that string according to the "type" option. JSON is evaluated into a script object, and
 * an image becomes an embedded image value. Any other type fires success with no arguments. A
 * failed call, an unsuccessful status or a missing body fires the error handler.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.OkHttpClientHolder;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedOkHttpCallback;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.IsoDateFormatter;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequestAction extends JavaScriptBridge {

    /**
     * Response handling modes chosen from the "type" option. NONE covers both a missing type and
     * an unrecognised one.
     */
    private enum HTTP_TYPE {
        JSON,
        IMAGE,
        NONE
    }

    private static final String TYPE_IMAGE = "image";

    public static final String TAG = "HTTPRequestAction";

    public static final String TYPE = "http";

    /**
     * Maps the "type" option to a constant regardless of case, e.g. "json" becomes JSON. A null
     * type, or a name with no matching constant, throws inside the try and yields NONE.
     */
    private HTTP_TYPE getHttpType(final String type) {
        try {
            return HTTP_TYPE.valueOf(type.toUpperCase(IsoDateFormatter.getInstance().locale));
        } catch (Exception e) {
            return HTTP_TYPE.NONE;
        }
    }

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        final Map<String, JavaScriptValue> options = value.asMap();
        final String method = JavaScriptUtil.getString(options, "method");
        final String url = JavaScriptUtil.getString(options, "url");
        final String type = JavaScriptUtil.getString(options, "type");
        final Map<String, JavaScriptValue> headers = JavaScriptUtil.getMap(options, "headers");
        final String body = JavaScriptUtil.getString(options, "body");

        // Header names are lower-cased so the content-type lookup below matches any casing, e.g.
        // "Content-Type". If two names differ only in case, the one iterated later replaces the
        // earlier.
        final Map<String, String> lowerHeaders = new HashMap<>();

        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                lowerHeaders.put(key.toLowerCase(IsoDateFormatter.getInstance().locale), headers.get(key).asString());
            }
        }

        final OkHttpClient okHttpClient = OkHttpClientHolder.getClient();
        RequestBody requestBody;

        // A body is sent only when it is non-empty, is not the literal string "null", and a
        // content-type header is present; otherwise requestBody stays null, or is empty for a
        // method that requires a body, such as POST.
        if (!TextUtils.isEmpty(body) &&
                !TextUtils.equals("null", body) &&
                lowerHeaders.size() > 0 &&
                lowerHeaders.containsKey("content-type")) {
            String contentType = lowerHeaders.get("content-type");
            // A content-type key whose value converted to null also leaves the request without a
            // body.
            if (contentType == null) {
                requestBody = null;
            } else {
                requestBody = RequestBody.create(MediaType.parse(contentType), body);
            }
        } else {
            requestBody = null;
        }
        // OkHttp rejects a null body for methods such as POST, so an empty body with no media type
        // is put in its place.
        if (requestBody == null && HttpMethod.requiresRequestBody(APIRequestUtils.getHttpMethodType(method))) {
            requestBody = RequestBody.create(null, "");
        }

        final Headers.Builder headersBuilder = new Headers.Builder();
        // Each call gets a new random Idempotency-Key before the script's headers are added.
        // Headers.Builder.add appends, so a script header of the same name is sent alongside it
        // rather than replacing it.
        headersBuilder.add("Idempotency-Key", RetryUtils.randomUuid());
        for (Map.Entry<String, String> entry : lowerHeaders.entrySet()) {
            headersBuilder.add(entry.getKey(), entry.getValue());
        }

        final Request request = new Request.Builder()
                .url(url)
                .method(APIRequestUtils.getHttpMethodType(method), requestBody)
                .headers(headersBuilder.build())
                .build();

        final JavaScriptFunction successHandler = JavaScriptUtil.getFunction(options, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtil.getFunction(options, "errorHandler");

        // The wrapper keeps the event context that is current now, so handlers fired from the
        // network callback run inside it.
        final Handlers.State handlerWrapper = new Handlers.State(
                JavaScriptEnvironment.getInstance().getEventContext(),
                successHandler,
                errorHandler);
        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request),
                new ThreadedOkHttpCallback<String>() {
                    @Override
                    public String onAsyncResponse(final Call call, final Response response) throws IOException {
                        ResponseBody body = response.body();
                        // An error status, like a missing body, reaches the error handler.
                        if (body == null || !response.isSuccessful()) {
                            return null;
                        }
                        // For image responses the body goes to HttpImage.checkForImage. An empty
                        // result stays "" rather than null, so it reaches processImage's success
                        // path instead of the error path.
                        if (getHttpType(type) == HTTP_TYPE.IMAGE) {
                            String result = HttpImage.INSTANCE.checkForImage(body);
                            if (result.isEmpty()) {
                                return "";
                            }
                            return result;
                        }
                        // For JSON and for every other type, the whole body is read as text.
                        return body.string();
                    }

                    @Override
                    public void onThreadedFailure(final Call call, final IOException e) {
                        Log.e(TAG, "Call onFailure", e);
                        handlerWrapper.error();
                    }

                    @Override
                    public void onThreadedResponse(final String responseBody) {
                        // Null here stands for a failed status or a missing body, so the error
                        // handler fires with no arguments.
                        if (responseBody == null) {
                            Log.e(TAG, "Call onResponse: null handler");
                            handlerWrapper.error();
                            return;
                        }
                        final HTTP_TYPE handleType = getHttpType(type);
                        switch (handleType) {
                            case JSON:
                                processJson(responseBody, handlerWrapper);
                                break;
                            case IMAGE:
                                processImage(responseBody, handlerWrapper);
                                break;
                            default:
                                Logger.logDebugWithTag(TAG, "Call onResponse: default");
                                handlerWrapper.success();
                                break;
                        }
                    }
                });
        return null;
    }

    /**
     * An empty string means checkForImage found no image, and success fires with no value.
     * Otherwise the string is parsed as a URI and wrapped in an ImageDataType for the script. Any
     * exception while building it fires the error handler.
     */
    private void processImage(final String responseBody, final Handlers.State handlerWrapper) {
        if (responseBody.isEmpty()) {
            handlerWrapper.success();
            return;
        }
        try {
            Logger.logDebugWithTag(TAG, "Call onResponse IMAGE: " + responseBody);
            EmbeddedImage embeddedImage = new EmbeddedImage(Uri.parse(responseBody));
            final ImageDataType<EmbeddedImage, ?> embeddedImageType = new ImageDataType<>(embeddedImage);
            handlerWrapper.success(embeddedImageType.createJavaScriptValue());
        } catch (final Exception e) {
            e.printStackTrace();
            handlerWrapper.error();
        }
    }

    private void processJson(final String responseBody, final Handlers.State handlerWrapper) {
        try {
            // The body must be a JSON object; a top-level array or invalid text throws
            // JSONException and fires the error handler. Re-serialising the object and evaluating
            // it in a function that is called at once makes a native object in the script scope,
            // e.g. {"a":1} becomes (function () { return {"a":1}; })(). The source name and
            // starting line only label script errors.
            final JSONObject JSONObject = new JSONObject(responseBody);
            final String js = "(function () { return " + JSONObject.toString() + "; })()";
            final Object jsonObject = JavaScriptEnvironment.getInstance().getJSContext().evaluateString(
                    JavaScriptEnvironment.getInstance().getScope(),
                    js,
                    "JSONLoader.js",
                    1,
                    null);
            Logger.logDebugWithTag(TAG, "Call onResponse JSON: " + responseBody);
            handlerWrapper.success(JavaScriptValueFactory.create(jsonObject));
        } catch (final JSONException e) {
            e.printStackTrace();
            handlerWrapper.error();
        }
    }
}
