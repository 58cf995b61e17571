/*
 * Copies the "copy" string from the JavaScript object to the system clipboard as plain text and
 * returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.Map;

public class Clipboard extends JavaScriptBridge {

    public static final String TAG = "Clipboard";
    public static final String TYPE = "clipboard";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        final Context context = BaseOccasioApplication.getContext();

        final Map<String, JavaScriptValue> rawDataMap = value.asMap();
        final String copy = JavaScriptUtil.getString(rawDataMap, "copy");

        final ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the copied content is the string from "copy",
        // which replaces whatever the clipboard held before.
        final ClipData clip = ClipData.newPlainText("Copied Text", copy);
        clipboard.setPrimaryClip(clip);

        return null;
    }
}
