// Stand-in for io.keen:keen-client-api-android (AndroidKeenClientBuilder): not served by Maven Central.
// The client itself is the served io.keen:keen-client-java-core.
package io.keen.client.android;

import android.content.Context;

import io.keen.client.java.FileEventStore;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenEventStore;
import io.keen.client.java.KeenJsonHandler;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a KeenClient that keeps queued events in the app's cache directory and reads and writes
 * JSON with org.json.
 */
public class AndroidKeenClientBuilder extends KeenClient.Builder {
    private final Context context;

    public AndroidKeenClientBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected KeenJsonHandler getDefaultJsonHandler() {
        return new KeenJsonHandler() {
            @Override
            public Map<String, Object> readJson(Reader reader) throws IOException {
                StringWriter text = new StringWriter();
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                try {
                    return toMap(new JSONObject(text.toString()));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void writeJson(Writer writer, Map<String, ?> value) throws IOException {
                writer.write(new JSONObject(value).toString());
                writer.flush();
            }
        };
    }

    @Override
    protected KeenEventStore getDefaultEventStore() throws IOException {
        File root = new File(context.getCacheDir(), "keen");
        root.mkdirs();
        return new FileEventStore(root);
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
