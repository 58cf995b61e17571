package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration data represents the value which a supported configuration is given.
 * <p>
 * The value associated with any given identifier cannot be changed after
 * {@link Configurations#init(JSONObject)} has been called.
 *
 */
public class Configurations implements TokenizedContainer {

    /**
     * Internal members responsible for the storage and retrieval
     * of configuration data.
     */
    private final Map<String, Tokenized.Basic> locales;

    /**
     * The map is kept as given. Only init creates instances, so nothing can change the values
     * afterwards.
     */
    private Configurations(Map<String, Tokenized.Basic> locales) {
        this.locales = locales;
    }

    /**
     * This method parses a JSON node of pairs of keys and configuration values and returns them.
     *
     * @param locales The root JSON node representing a collection of configuration values.
     * @return The retrieved Map of configuration identifier key paired to configuration value.
     */
    @SuppressWarnings("Duplicates")
    private static Map<String, Tokenized.Basic> getConfigurations(JSONObject locales) throws JSONException {
        Map<String, Tokenized.Basic> localesMap = new HashMap<>();

        Iterator<String> it = locales.keys();
        while (it.hasNext()) {
            Creator.Data<?> dataTypeConstructor = null;
            String key = it.next();
            // A JSON null still gets an entry, a Basic with no data. The key then counts as known,
            // and the substitution lookup returns null without logging a missing resource.
            if (!locales.isNull(key)) {
                Object object = locales.get(key);
                // An object entry carries its own "type" and "value". A bare value has no
                // constructor, so Basic takes the data type from the primitive itself.
                if (object instanceof JSONObject) {
                    JSONObject objectJson = (JSONObject) object;
                    dataTypeConstructor = TypeFactory.getDataCreator(objectJson.getString("type"));
                    object = objectJson.get("value");
                }
                try {
                    Tokenized.Basic basic = new Tokenized.Basic(dataTypeConstructor, object);
                    localesMap.put(key, basic);
                } catch (InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e) {
                    e.printStackTrace();
                    // A single bad value stops the whole parse.
                    throw new JSONException(e.getMessage());
                }
            } else {
                try {
                    Tokenized.Basic basic = new Tokenized.Basic(null, null);
                    localesMap.put(key, basic);
                } catch (InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e) {
                    e.printStackTrace();
                    throw new JSONException(e.getMessage());
                }
            }
        }

        return localesMap;
    }

    public static Configurations init(JSONObject schema) {
        Map<String, Tokenized.Basic> locales = new HashMap<>();

        try {
            // The map is only returned when the parse succeeds. Any bad entry therefore leaves
            // every configuration empty.
            locales.putAll(getConfigurations(schema));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Configurations(locales);
    }

    @Override
    public Type.Data getData(String identifier) {
        Tokenized token = locales.get(identifier);
        if (token != null && token.get() != null) {
            return token.get();
        }
        return null;
    }

    @Override
    public Type.Data getData(String identifier, Map<String, Text> substitutions) {
        Tokenized tokenized = locales.get(identifier);
        if (tokenized != null) {
            // A value whose string form is empty counts as absent. Basic ignores the
            // substitutions.
            if (tokenized.get(substitutions) != null && !tokenized.getString(substitutions).equalsIgnoreCase("")) {
                return tokenized.get(substitutions);
            }
            return null;
        } else {
            // Unlike getData(String), an unknown identifier is logged as an exception here.
            Logger.logException(new Resources.NotFoundException(identifier));
            return null;
        }
    }
}
