/*
 * Builds localised values from JSON as trees of Tokenized nodes through init. Arrays become Array
 * nodes that join their children, objects with "forms" become Cardinal nodes that pick a plural
 * form, other objects become Token nodes that name a substitution, and any other value becomes a
 * fixed Basic. Native nodes read an Android string resource by name. Callers pass a map from token
 * name to Text. Typed nodes first produce a plain string with getString and then convert it
 * through their type creator, so children are always combined as strings.
 */
package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tokenized models a localised value. JSON arrays, token objects and plural ("forms")
 * objects are resolved against a map of token values when the value is retrieved;
 * any other value is stored as it is.
 */
@SuppressWarnings("WeakerAccess")
abstract class Tokenized {

    /**
     * "forms" is checked before anything else, so a plural object is never built as a plain Token;
     * nested arrays and objects recurse through this method.
     */
    public static Tokenized init(Creator.Data<?> dataTypeConstructor, Object object)
            throws InvalidPrimitive, JSONException {
        if (object instanceof JSONArray) {
            return new Tokenized.Array(dataTypeConstructor, (JSONArray) object);
        } else if (object instanceof JSONObject) {
            JSONObject token = (JSONObject) object;
            if (token.has("forms")) {
                return new Tokenized.Cardinal(dataTypeConstructor, token);
            } else {
                return new Tokenized.Token(dataTypeConstructor, token);
            }
        } else {
            return new Tokenized.Basic(dataTypeConstructor, object);
        }
    }

    public abstract Type.Data get();
    public abstract Type.Data get(Map<String, Text> tokens);

    protected abstract String getString(Map<String, Text> tokens);

    static class Native extends Typed {

        private final String resourceName;

        protected Native(Creator.Data<?> dataTypeConstructor, String resourceName) {
            super(dataTypeConstructor);
            this.resourceName = resourceName;
        }

        @Override
        protected PrimitiveWrapper getPrimitive(Map<String, Text> tokens) {
            // The tokens are ignored; the resource string is returned without substitution.
            return new PrimitiveWrapper.String(getString(tokens));
        }

        @Override
        protected String getString(Map<String, Text> substitutions) {
            Resources resources = BaseOccasioApplication.getContext().getResources();
            // getIdentifier returns 0 when no string resource has this name, and getString(0) then
            // throws Resources.NotFoundException.
            int resourceId = resources.getIdentifier(
                    resourceName,
                    "string",
                    BaseOccasioApplication.getContext().getPackageName());
            return resources.getString(resourceId);
        }
    }

    /**
     * This class models a token that is able to handle plural forms of text.
     * <p>
     * This class is designed to handle a JSON node consisting of two objects:
     * <ul>
     *     <li>token: The token whose value selects the plural form.</li>
     *     <li>forms: The various forms to return, keyed by plural form.</li>
     * </ul>
     * <p>
     * Plural forms are determined by {@link Plurality}, sourcing locale
     * information from {@link Localisation} and using the value of the token.
     *
     */
    static class Cardinal extends Token {

        /**
         * Form keys that map to the same Plurality overwrite each other, so the last one read is
         * kept.
         */
        private final HashMap<Plurality, Tokenized> cardinalityTokenizedHashMap;

        public Cardinal(Creator.Data<?> dataTypeConstructor, JSONObject value)
                throws InvalidPrimitive, JSONException {
            // The Token constructor also requires a "token" entry, which names the value that
            // selects the form.
            super(dataTypeConstructor, value);

            cardinalityTokenizedHashMap = new HashMap<>();
            JSONObject forms = value.getJSONObject("forms");

            Iterator<String> cardinalityIterator = forms.keys();
            while (cardinalityIterator.hasNext()) {
                String key = cardinalityIterator.next();
                Plurality plurality = Plurality.getPluralityForKey(key);
                // Each form is parsed with init, so a form may itself be an array, a token or
                // another plural object.
                Tokenized tokenized = Tokenized.init(dataTypeConstructor, forms.get(key));
                cardinalityTokenizedHashMap.put(plurality, tokenized);
            }
        }

        private Plurality getPlurality(Map<String, Text> tokens) {
            Text tokenValue = tokens.get(token);
            Plurality plurality;
            DecimalProperties decimalProperties = null;
            // When the token has no value, null DecimalProperties is passed on to the plural
            // lookup.
            if (tokenValue != null) {
                decimalProperties = tokenValue.getDecimalProperties();

            }
            plurality = Plurality.getPluralityForParam(Localisation.getResourcesLocale(), decimalProperties);
            return plurality;
        }

        /**
         * Token.getPrimitive calls this override, so get() on a Cardinal returns the chosen form's
         * string. If forms has no entry for the selected plurality, the map returns null and this
         * line throws NullPointerException.
         */
        @Override
        public String getString(Map<String, Text> tokens) {
            return cardinalityTokenizedHashMap.get(getPlurality(tokens)).getString(tokens);
        }
    }

    static class Token extends Tokenized.Typed {

        protected final String token;

        public Token(Creator.Data<?> dataTypeConstructor, JSONObject value)
                throws JSONException {
            super(dataTypeConstructor);
            // getString throws JSONException when "token" is absent, which stops parsing of the
            // whole node.
            token = value.getString("token");
        }

        @Override
        protected PrimitiveWrapper getPrimitive(Map<String, Text> tokens) {
            return new PrimitiveWrapper.String(getString(tokens));
        }

        @Override
        public String getString(Map<String, Text> tokens) {
            Text replacement = tokens.get(token);

            if (replacement != null) {
                return replacement.getText();
            } else {
                // An unmatched token yields null rather than an empty string.
                return null;
            }
        }
    }

    abstract static class Typed extends Tokenized {

        private final Creator.Data<?> dataTypeConstructor;

        protected Typed(Creator.Data<?> dataTypeConstructor) {
            this.dataTypeConstructor = dataTypeConstructor;
        }

        @SuppressWarnings("unchecked")
        public final Type.Data get(Map<String, Text> tokens) {
            // The creator turns the substituted string into the node's declared data type each
            // time get is called.
            return (Type.Data) dataTypeConstructor.withPrimitive(getPrimitive(tokens));
        }

        public final Type.Data get() {
            // With an empty map, every Token inside resolves to null.
            Map<String, Text> tokens = new HashMap<>();
            return get(tokens);
        }

        protected abstract PrimitiveWrapper getPrimitive(Map<String, Text> tokens);

    }

    /**
     * This class holds a fixed value; no token substitution takes place.
     */
    static class Basic extends Tokenized {

        private final String stringValue;
        private final Type.Data dataValue;

        @SuppressWarnings("unchecked")
        public Basic(
                Creator.Data<?> dataTypeConstructor,
                Object genericValue
        ) throws InvalidPrimitive {
            // Both forms are computed once here, so later calls ignore any tokens.
            if (genericValue != null) {
                PrimitiveWrapper wrapped = PrimitiveWrapper.fromObject(genericValue);

                stringValue = String.valueOf(wrapped.getValue());
                if (dataTypeConstructor != null) {
                    dataValue = (Type.Data) dataTypeConstructor.withPrimitive(wrapped);
                } else {
                    // With no creator, the wrapped value decides its own data type.
                    dataValue = wrapped.toData();
                }

            } else {
                // A null input gives an empty string and null data, which callers treat as an
                // absent value.
                stringValue = "";
                dataValue = null;
            }
        }

        @Override
        public Type.Data get(Map<String, Text> tokens) {
            return dataValue;
        }

        @Override
        public String getString(Map<String, Text> tokens) {
            return stringValue;
        }

        public Type.Data get() {
            return dataValue;
        }
    }

    /**
     * Concatenates the strings of its elements.
     *
     */
    static class Array extends Typed {

        private final List<Tokenized> tokenizedList;

        public Array(Creator.Data<?> dataTypeConstructor, JSONArray jsonArray)
                throws InvalidPrimitive, JSONException {
            super(dataTypeConstructor);

            tokenizedList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                // Every element shares the array's creator, because only its string form is used
                // when the elements are joined.
                tokenizedList.add(Tokenized.init(dataTypeConstructor, jsonArray.get(x)));
            }
        }

        @Override
        protected PrimitiveWrapper getPrimitive(Map<String, Text> tokens) {
            return new PrimitiveWrapper.String(getString(tokens));
        }

        @Override
        public String getString(Map<String, Text> tokens) {
            StringBuilder builder = new StringBuilder();
            for(Tokenized tokenized : tokenizedList) {
                // A child Token with no replacement adds the text "null", since
                // StringBuilder.append writes that for a null String.
                builder.append(tokenized.getString(tokens));
            }
            return builder.toString();
        }
    }
}
