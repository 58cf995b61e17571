package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.data_management.UpdateCoordinator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Map;

/**
 * Bridge for "update_data": asks the backend for a newer data bundle, as the app does when it comes
 * to the front.
 *   {successHandler?, errorHandler?} -> null
 * successHandler() runs once the new data is merged; errorHandler(reason) when the download,
 * install or reload fails, including when the bundle is unchanged (reason of a 304).
 */
public class UpdateData extends JavaScriptBridge {
    public static final String TAG = "UpdateData";

    public static final String TYPE = "update_data";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue parameters) {
        final Map<String, JavaScriptValue> params = parameters.asMap();

        final Handlers.State handlers = new Handlers.State(JavaScriptEnvironment.getInstance().getEventContext(),
                JavaScriptUtil.getFunction(params, "successHandler"),
                JavaScriptUtil.getFunction(params, "errorHandler"));

        // Held strongly by the coordinator: nothing else keeps this listener alive until the
        // update ends.
        UpdateCoordinator.getInstance().requestUpdate(new UpdateCoordinator.UpdateListener() {
            @Override
            public void onUpdateFailure(DataBundleResult.Unsuccessful error) {
                handlers.error(JavaScriptValueFactory.create(error.getReason()));
            }

            @Override
            public void onUpdateSuccess() {
                handlers.success();
            }
        }, true);

        return null;
    }
}
