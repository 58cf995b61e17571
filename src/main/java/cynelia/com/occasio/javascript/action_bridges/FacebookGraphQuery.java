/*
 * Lets a script issue an asynchronous Facebook Graph API request. performAction reads "path", an
 * optional "fields" array and the "successHandler" and "errorHandler" functions from the argument
 * map. It enqueues a request with the current access token and returns null at once. The response
 * reaches a GraphRequestCallback built on Handlers.State, which keeps the event context taken at
 * call time so the handlers later run inside it. A successful body is flattened by
 * processSuccessResponse into a script map, and a Graph error fires the error handler with no
 * arguments.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGraphQuery extends JavaScriptBridge {

    public static final String TAG = "FacebookGraphQuery";

    public static final String TYPE = "facebook_graph";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        String fieldsCSV = null;

        final Map<String, JavaScriptValue> options = value.asMap();
        // Field names are joined into a comma list, e.g. ["id","name"] becomes "id,name". When the
        // key is absent, fieldsCSV stays null and no fields parameter is set.
        final JavaScriptValue[] fields = JavaScriptUtil.getArray(options, "fields");
        if (fields != null) {
            final String fieldNames[] = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                fieldNames[i] = fields[i].asString();
            }
            fieldsCSV = TextUtils.join(",", fieldNames);
        }
        final String path = JavaScriptUtil.getString(options, "path");

        Log.v(TAG, "performAction path: " + path);

        final JavaScriptFunction successHandler = JavaScriptUtil.getFunction(options, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtil.getFunction(options, "errorHandler");

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current token no request is made: the error handler, if given, is called
        // synchronously with no arguments, and the missing token is reported to the Logger.
        if (accessToken == null) {
            if (errorHandler != null) {
                errorHandler.call();
            }
            Logger.logException(new Exception("Null access token"));
            return null;
        }

        // The event context is read now, while the calling script's context is current, so the
        // callback can reinstate it when it fires later.
        final GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, path,
                new GraphRequestCallback(
                        JavaScriptEnvironment.getInstance().getEventContext(),
                        successHandler,
                        errorHandler) {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Success or failure depends only on whether the response carries an
                        // error. On error, the message goes to Android's log, the error handler
                        // fires with no arguments, and the exception is reported.
                        if (response.getError() == null) {
                            success(processSuccessResponse(response));
                        } else {
                            Log.e(TAG, response.getError().getErrorMessage());
                            error();
                            Logger.logException(response.getError().getException());
                        }
                    }
                });

        // An empty or absent field list leaves the request's parameters untouched.
        if (!TextUtils.isEmpty(fieldsCSV)) {
            Bundle params = new Bundle();
            params.putString("fields", fieldsCSV);
            request.setParameters(params);
        }

        request.executeAsync();

        return null;
    }

    /**
     * Joins the Graph callback interface to Handlers.State so onCompleted can call success and
     * error directly. It is abstract so that each request supplies its own onCompleted.
     */
    private static abstract class GraphRequestCallback extends Handlers.State implements GraphRequest.Callback {
        GraphRequestCallback(
                final EventContext eventContext,
                final JavaScriptFunction successHandler,
                final JavaScriptFunction errorHandler) {
            super(eventContext, successHandler, errorHandler);
        }
    }

    /**
     * Converts the top-level JSON object of a Graph response into a map of script values, with one
     * entry per key, e.g. {"id":"7","name":"A"} becomes a map with keys "id" and "name".
     */
    private static JavaScriptValue processSuccessResponse(final GraphResponse response) {

        Log.v(TAG, response.getJSONObject().toString());

        final JSONObject jsonResponse = response.getJSONObject();
        final Map<String, JavaScriptValue> responseMap = new HashMap<>();

        final Iterator<String> iterator = jsonResponse.keys();

        while (iterator.hasNext()) {
            final String key = iterator.next();
            final Object jsonObject = jsonResponse.opt(key);
            // Primitives and nested objects go to the factory as they are, and arrays are rebuilt
            // below. A value matching none of the three branches is left out of the map.
            if (PrimitiveWrapper.isPrimitive(jsonObject)) {
                responseMap.put(key, JavaScriptValueFactory.create(jsonObject));
            } else if (jsonObject instanceof JSONObject) {
                responseMap.put(key, JavaScriptValueFactory.create(jsonObject));
            } else if (jsonObject instanceof JSONArray) {
                // Each array element is read as a JSON object and copied one level deep into a
                // map, e.g. [{"id":"1"}] becomes a list holding one map with key "id" whose value
                // comes from the factory.
                ArrayList<JavaScriptValue> jsArray = new ArrayList<>();
                final JSONArray jsonArray = (JSONArray) jsonObject;
                for (int i=0; i<jsonArray.length(); i++) {
                    Map<String, JavaScriptValue> arrayElement = new HashMap<>();
                    final JSONObject arrayElementJsonObject = jsonArray.optJSONObject(i);
                    final Iterator<String> arrayElementIterator = arrayElementJsonObject.keys();
                    while (arrayElementIterator.hasNext()) {
                        final String arrayElementKey = arrayElementIterator.next();
                        arrayElement.put(arrayElementKey,
                                JavaScriptValueFactory.create(arrayElementJsonObject.opt(arrayElementKey)));
                    }
                    jsArray.add(JavaScriptValueFactory.create(arrayElement));
                }
                responseMap.put(key, JavaScriptValueFactory.create(jsArray));
            }
        }

        return JavaScriptValueFactory.create(responseMap);
    }
}
