/*
 * Sends an HTTP request described by a JavaScript object and reports the outcome back to script
 * handlers. performAction turns the "body" into JSON text and reads namespace, command, method,
 * "arguments" (through getArguments) and "query" (through getQueries). It then hands everything to
 * APIJSRequest.request with one of three callback variants, chosen by the "type" entry: "json",
 * "image", or anything else. Each callback extends Handlers.State, built from the event context
 * current at call time plus the "successHandler" and "errorHandler" functions, and answers only
 * through success() or error(). The script never gets a return value from the call itself.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.multipart.SecretProvider;
import cynelia.com.occasio.api.retrofit.requests.APIJSRequest;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class APIRequestAction extends JavaScriptBridge {

    public static final String TAG = "APIRequestAction";
    public static final String TYPE = "api";

    /**
     * The reviver for NativeJSON.parse: keeps every parsed value as it is.
     */
    private static final Callable KEEP_VALUE = (cx, scope, thisObj, args) -> args[1];

    /**
     * Returns null, not an empty map, when there is no "arguments" entry. Booleans and strings are
     * kept as they are. Numbers are cut to long, so 3.7 becomes 3, and dates become ISO strings. A
     * map is treated as a typed value: a DateTime becomes an ISO string, a SecretProvider
     * contributes its secret, and any other type is dropped. Values of other kinds, such as
     * arrays, are skipped.
     */
    private static HashMap<String, Object> getArguments(final JavaScriptValue object) {
        HashMap<String, Object> output = null;

        Map<String, JavaScriptValue> arguments = JavaScriptUtil.getMap(object.asMap(), "arguments");
        if (arguments != null) {
            output = new HashMap<>(arguments.size());

            Set<String> keys = arguments.keySet();
            for (String key : keys) {

                JavaScriptValue value = JavaScriptUtil.getJSValue(arguments, key);

                if (value != null) {
                    if (value.isBoolean()) {
                        output.put(key, value.asBoolean());
                    }
                    else if (value.isString()) {
                        output.put(key, value.asString());
                    }
                    else if (value.isNumber()) {
                        output.put(key, value.asNumber().longValue());
                    }
                    else if (value.isDate()) {

                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(value.asDate());
                        String dateString = IsoDateFormatter.getInstance().format(calendar);

                        output.put(key, dateString);
                    }
                    else if (value.isMap()) {
                        try {
                            String type = JavaScriptUtil.getString(value.asMap(), "type");
                            JavaScriptValue v = JavaScriptUtil.getJSValue(value.asMap(), "value");

                            // When the map has no "value" entry, the whole map is passed to the
                            // factory, so both {type, value} and flat typed objects are accepted.
                            final Type.Any o = TypeFactory.createValue(type, v != null ? v : value);
                            if (type.equals("DateTime")) {
                                final DateTimeType dt = (DateTimeType)o;
                                final Calendar calendar = dt.getCalendar();
                                String dateString = IsoDateFormatter.getInstance().format(calendar);

                                output.put(key, dateString);
                            }
                            else {
                                if (o != null) {
                                    if (o instanceof SecretProvider) {
                                        output.put(key, ((SecretProvider) o).getSecret());
                                    }
                                }
                            }
                        } catch (Creator.TypeError | Creator.InvalidPrimitive typeError) {
                            typeError.printStackTrace();
                        }
                    }
                }
            }
        }

        return output;
    }

    @Override
    public JavaScriptValue performAction(final JavaScriptValue object) {
        final Map<String, JavaScriptValue> map = object.asMap();

        // There are four outcomes for the body. A missing "body" key sends "{}". A null or
        // undefined body sends null. Stringify returning Undefined, as JSON.stringify does for a
        // function value, also sends null. Any non-string, non-Undefined result falls back to
        // "{}".
        String body;
        if (!map.containsKey("body")) {
            body = "{}";
        }
        else {
            final JavaScriptValue jsBody = map.get("body");

            if (null == jsBody || jsBody.isUndefined()) {
                body = null;
            }
            else {
                final Context context = JavaScriptEnvironment.getInstance().getJSContext();
                final Scriptable scope = JavaScriptEnvironment.getInstance().getScope();
                final Object data = NativeJSON.stringify(context, scope, jsBody.asJavaScriptValue(), null, null);
                if (data instanceof String) {
                    body = (String) data;
                }
                else if (data instanceof Undefined) {
                    body = null;
                }
                else {
                    body = "{}";
                }
            }
        }

        // A supplied namespace gets a trailing slash, so "v2" becomes "v2/", matching the form of
        // the "v1/" default that command is appended to.
        final String namespace = JavaScriptUtil.getProperty(map, "namespace", "v1/", new JavaScriptUtil.Closure<String>() {
            @Override
            public String unwrap(JavaScriptValue jsValue) {
                return jsValue.asString() + "/";
            }
        });
        final String command = JavaScriptUtil.getString(map, "command");
        final String methodType = APIRequestUtils.getHttpMethodType(JavaScriptUtil.getString(map, "method"));
        JavaScriptUtil.getDate(map, "date");
        final HashMap<String, Object> arguments = getArguments(object);
        final HashMap<String, Object> paramsList = getQueries(object);
        final JavaScriptFunction successHandler = JavaScriptUtil.getFunction(map, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtil.getFunction(map, "errorHandler");
        final JavaScriptValue requestType = JavaScriptUtil.getJSValue(map, "type");

        // Only a string "type" is compared; a missing, non-string or unrecognised type takes the
        // plain branch at the end.
        if (requestType != null && requestType.isString() && TextUtils.equals(requestType.asString(), "json")) {
            APIJSRequest.request(namespace, command, methodType, arguments, body, paramsList, new APICallBack(JavaScriptEnvironment.getInstance().getEventContext(), successHandler, errorHandler) {

                @Override
                public void onRequestFail(int statusCode, String errorMessage,
                                          List<JavaScriptValue> errorList,
                                          final JSONObject metadata) {
                    Logger.logErrorWithTag(TAG, "onRequestFail()");
                    // A status of -1, or a missing message or error list, is reported as a generic
                    // "Unknown Error" with an empty list and no metadata, instead of forwarding
                    // partial data.
                    if (statusCode != -1 && errorMessage != null && errorList != null) {
                        final JavaScriptValue statusCodeJSValue = JavaScriptValueFactory.create(statusCode);
                        final JavaScriptValue errorMessageJSValue = JavaScriptValueFactory.create(errorMessage);
                        final JavaScriptValue errorListJSValue = JavaScriptValueFactory.create(errorList);

                        error(statusCodeJSValue, errorMessageJSValue, errorListJSValue, getMetadataAsJSValue(metadata));
                    }
                    else {
                        final JavaScriptValue statusCodeJSValue = JavaScriptValueFactory.create();
                        final JavaScriptValue errorMessageJSValue = JavaScriptValueFactory.create("Unknown Error");
                        final JavaScriptValue errorListJSValue = JavaScriptValueFactory.create(new JavaScriptValue[0]);

                        error(statusCodeJSValue, errorMessageJSValue, errorListJSValue);
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(TAG, "onRequestSuccess: " + response);

                    try {
                        // The response text is parsed into a native JavaScript object in the
                        // shared scope. If parsing throws, error() is called with no arguments, so
                        // the error handler still runs.
                        final Object responseObject = NativeJSON.parse(JavaScriptEnvironment.getInstance().getJSContext(), JavaScriptEnvironment.getInstance().getScope(), response, KEEP_VALUE);
                        success(JavaScriptValueFactory.create(responseObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        error();
                    }
                }
            });
        }
        else if (requestType != null && requestType.isString() && TextUtils.equals(requestType.asString(), "image")) {
            APIJSRequest.request(namespace, command, methodType, arguments, body, paramsList, new APICallBack(JavaScriptEnvironment.getInstance().getEventContext(), successHandler, errorHandler) {
                @Override
                public void onRequestFail(int statusCode, String errorMessage,
                                          List<JavaScriptValue> errorList,
                                          final JSONObject metadata) {
                    Logger.logErrorWithTag(TAG, "onImageFail()");
                    if (statusCode != -1 && errorMessage != null && errorList != null) {
                        final JavaScriptValue statusCodeJSValue = JavaScriptValueFactory.create(statusCode);
                        final JavaScriptValue errorMessageJSValue = JavaScriptValueFactory.create(errorMessage);
                        final JavaScriptValue errorListJSValue = JavaScriptValueFactory.create(errorList);

                        error(statusCodeJSValue, errorMessageJSValue, errorListJSValue, getMetadataAsJSValue(metadata));
                    }
                    else {
                        final JavaScriptValue statusCodeJSValue = JavaScriptValueFactory.create();
                        final JavaScriptValue errorMessageJSValue = JavaScriptValueFactory.create("Image API Error");
                        final JavaScriptValue errorListJSValue = JavaScriptValueFactory.create(new JavaScriptValue[0]);

                        error(statusCodeJSValue, errorMessageJSValue, errorListJSValue);
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(TAG, "onImageSuccess: " + response);

                    final Uri uri = Uri.parse(response);
                    success((new ImageDataType<>(new EmbeddedImage(uri))).createJavaScriptValue());
                }
            });
        }
        else {
            APIJSRequest.request(namespace, command, methodType, arguments, body, paramsList, new APICallBack(JavaScriptEnvironment.getInstance().getEventContext(), successHandler, errorHandler) {
                @Override
                public void onRequestFail(int statusCode, String errorMessage,
                                          List<JavaScriptValue> errorList,
                                          final JSONObject metadata) {
                    Log.v(TAG, "onRequestFail()");

                    final JavaScriptValue statusCodeJSValue = JavaScriptValueFactory.create(statusCode);
                    final JavaScriptValue errorMessageJSValue = JavaScriptValueFactory.create(errorMessage);
                    final JavaScriptValue errorListJSValue = JavaScriptValueFactory.create(errorList);

                    error(statusCodeJSValue, errorMessageJSValue, errorListJSValue, getMetadataAsJSValue(metadata));
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(TAG, "onRequestSuccess: " + response);

                    success();
                }
            });
        }
        return null;
    }

    /**
     * A null metadata object becomes undefined. Otherwise the JSON is serialised and re-parsed, so
     * the handler receives a native JavaScript object rather than a Java JSONObject.
     */
    private JavaScriptValue getMetadataAsJSValue(final JSONObject metadata) {
        if (null == metadata) {
            return JavaScriptValueFactory.createUndefined();
        }
        else {
            final Object machineReadableObject = NativeJSON.parse(JavaScriptEnvironment.getInstance().getJSContext(), JavaScriptEnvironment.getInstance().getScope(), metadata.toString(), KEEP_VALUE);
            return JavaScriptValueFactory.create(machineReadableObject);
        }
    }

    /**
     * Strings are kept, numbers are truncated to int (3.7 becomes 3), and other kinds are left
     * out. Returns an empty map when there is no "query" entry.
     */
    private static HashMap<String, Object> getQueries(JavaScriptValue object) {
        final HashMap<String, Object> queries;

        // Unlike getArguments, numbers here are cut to int rather than long, and booleans and
        // dates are skipped.
        final Map<String, JavaScriptValue> params = JavaScriptUtil.getMap(object.asMap(), "query");
        if (params != null) {
            queries = new HashMap<>(params.size());

            for (String key : params.keySet()) {
                JavaScriptValue value = JavaScriptUtil.getJSValue(params, key);

                if (value != null) {
                    if (value.isString()) {
                        queries.put(key, value.asString());
                    }
                    else if (value.isNumber()) {
                        queries.put(key, value.asNumber().intValue());
                    }
                }
            }
        } else {
            queries = new HashMap<>();
        }

        return queries;
    }

    /**
     * Joins the handler state (event context plus success and error functions) with the request
     * callback interface, so each anonymous subclass above only implements onRequestFail and
     * onRequestSuccess.
     */
    private static abstract class APICallBack extends Handlers.State implements APIJSRequest.APIJSRequestCallback {
        public APICallBack(EventContext eventContext, JavaScriptFunction success, JavaScriptFunction error) {
            super(eventContext, success, error);
        }
    }
}
