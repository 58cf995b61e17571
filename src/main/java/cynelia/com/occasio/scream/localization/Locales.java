package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locales holds the localised values for the device's locale.
 * <p>
 * The values associated with any given identifier cannot be changed after
 * {@link Locales#init(JSONObject, JSONObject)} has been called.
 *
 */
public class Locales implements TokenizedContainer {

    /**
     * Internal members responsible for the storage and retrieval
     * of locales.
     */
    private final Map<String, Tokenized> locales;

    /**
     * @param loadedLocales The already loaded locales; native and given strings are added to it.
     *
     * @param nativeStrings Further strings, all treated as text.
     */
    private Locales(
        Map<String, Tokenized> loadedLocales,
        JSONObject nativeStrings
    ) {
        // Add native resources locales
        for (Field field: StringResourceIds.class.getFields()) {
            // Field names use underscores, so they are turned back into the dotted keys used for
            // lookups.
            String key = field.getName().replace("_", ".");
            // Native entries are added after the schema locales, so they replace schema entries
            // with the same key.
            loadedLocales.put(key, new Tokenized.Native(Text.CREATOR, key));
        }

        // Add any other defined locale.
        try {
            // Given strings go last and override both schema and native entries. A bad entry drops
            // every given string but keeps what is already loaded.
            loadedLocales.putAll(getLocales(nativeStrings, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.locales = loadedLocales;
    }

    /**
     * This method parses a JSON node of pairs of keys and locales values and returns them.
     *
     * @param stringData The root JSON node representing a collection of locales.
     * @return The retrieved Map of locales.
     */
    private static Map<String, Tokenized> getLocales(JSONObject stringData, JSONObject typeData) throws JSONException {
        Map<String, Tokenized> localesMap = new HashMap<>();

        Iterator<String> it = stringData.keys();
        while (it.hasNext()) {
            String key = it.next();
            Creator.Data<?> typeConstructor;
            // The types mapping is optional. Any key it does not list is treated as text.
            if (typeData != null && typeData.has(key)) {
                typeConstructor = TypeFactory.getDataCreator(typeData.getString(key));
            } else {
                typeConstructor = Text.CREATOR;
            }
            try {
                Tokenized token = Tokenized.init(typeConstructor, stringData.get(key));
                localesMap.put(key, token);
            } catch (CorruptPrimitive | InvalidPrimitive | IncorrectPrimitiveType e) {
                e.printStackTrace();
                // One bad value aborts the whole map. The caller decides whether that leaves the
                // container empty.
                throw new JSONException(e.getMessage());
            }
        }

        return localesMap;
    }

    public static Locales init(JSONObject batchedSchema, JSONObject nativeStringData) {
        Map<String, Tokenized> loadedLocales = new HashMap<>();

        try {
            // Parsing configurations.
            JSONObject localeJson = batchedSchema.getJSONObject("locales");

            // Taking device locale configuration.
            String theTag = Localisation.getResourcesLocale().getKey();

            // The resource locale tag must match a key under "locales" exactly; nothing falls back
            // here. If any node is missing, no schema locales load, but native and given strings
            // still do.
            JSONObject deviceLocale = localeJson.getJSONObject(theTag);

            // Loading locales.
            loadedLocales.putAll(getLocales(deviceLocale, batchedSchema.getJSONObject("types")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Locales(loadedLocales, nativeStringData);
    }

    @Override
    public Type.Data getData(String identifier) {
        Tokenized token = locales.get(identifier);
        if (token != null) {
            return token.get();
        } else {
            Resources.NotFoundException e = new Resources.NotFoundException(identifier);
            // An unknown identifier is only logged verbosely and gives null.
            Logger.logVerboseWithTag(getClass().getSimpleName(), e.getMessage());

            return null;
        }
    }

    @Override
    public Type.Data getData(String identifier, Map<String, Text> substitutions) {
        Tokenized token = locales.get(identifier);
        if (token != null) {
            return token.get(substitutions);
        } else {
            // The substitution lookup logs unknown identifiers to the console instead of the
            // verbose log.
            Logger.printExceptionToConsole("Locales", new Resources.NotFoundException(identifier));
            return null;
        }
    }

    /**
     * This method is used to create a container for locales from a source that uses a formatted
     * string. Ommitting the types mapping will result in all locales defaulting to text.
     *
     * @param stringData The root JSON node representing a collection of locales.
     */
    public static Locales init(JSONObject stringData) {
        // This has no schema and no types mapping, so only native resources and the given strings,
        // all as text, are loaded.
        return new Locales(new HashMap<>(), stringData);
    }

}
