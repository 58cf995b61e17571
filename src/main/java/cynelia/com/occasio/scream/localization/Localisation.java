/*
 * Chooses which locale's entry to use from JSON objects keyed by locale tags of the form language
 * or language-country. The current tag comes from an application string resource through
 * getResourcesLocale. getLocalisedPrimitive tries that tag first and otherwise falls back through
 * selectFallbackLocale. The fallback keeps only keys whose language appears in the application's
 * locale list, matches them against the device's preferred locales (LocaleList from API 24,
 * Locale.getDefault before), and lastly takes the first remaining key. LocaleBundle splits a tag
 * at '-', and LocaleWrapper presents a java.util.Locale through the same DeviceLocale view.
 */
package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Localisation {

    /**
     * This method constructs a LocaleBundle object and adds to a list of the same
     * from parsing an available locales JSONObject.
     * The locale values are filtered by the application's locale list, unless that list is empty.
     *
     * @param availableLocales The JSON node representing available locales.
     * @return A collection of the available locales whose language the application supports.
     */
    private static List<LocaleBundle> getAvailableLocales(JSONObject availableLocales) {
        List<LocaleBundle> availableLocalesKeys = new ArrayList<>();
        Iterator<String> iterator = availableLocales.keys();
        String[] supportedLocales = BaseOccasioApplication.getContext().getLocaleList();
        String key;
        String[] keySplit;
        String locale;

        while (iterator.hasNext()) {
            key = iterator.next();
            keySplit = key.split("-");
            // Only the part before the first '-' is compared, so a key "en-GB" passes when the
            // list contains "en".
            locale = keySplit[0];

            if (supportedLocales.length > 0) {
                for (String supportedLocale: supportedLocales) {
                    if (supportedLocale.equals(locale)) {
                        availableLocalesKeys.add(new LocaleBundle(key));
                    }
                }
            } else {
                availableLocalesKeys.add(new LocaleBundle(key));
            }
        }

        return availableLocalesKeys;
    }

    @SuppressWarnings({"WeakerAccess", "UnnecessaryLocalVariable"})
    public static PrimitiveWrapper getLocalisedPrimitive(JSONObject value) throws JSONException {
        // The tag is read again from resources on every call, so it follows resource configuration
        // changes.
        String bestLocaleCode = getResourcesLocale().getKey();

        // A key that is present but mapped to JSON null is treated the same as a missing key.
        if (value.has(bestLocaleCode) && !value.isNull(bestLocaleCode)) {
            PrimitiveWrapper stringPrimitive = new PrimitiveWrapper.String(value.getString(bestLocaleCode));
            return stringPrimitive;
        } else {
            Resources.NotFoundException e = new Resources.NotFoundException("Unable to get value for key: " + bestLocaleCode);
            // The miss is only logged; resolution continues with a fallback instead of failing.
            Logger.printExceptionToConsole("Localisation", e);

            LocaleBundle selectedFallbackLocale = selectFallbackLocale(value);
            // Null here means no key survived the supported-language filter.
            if (selectedFallbackLocale == null) {
                return null;
            }
            String key = selectedFallbackLocale.getKey();
            // The fallback key comes from this object's own keys, but its value may still be JSON
            // null, so it is checked again.
            if (value.has(key) && !value.isNull(key)) {
                PrimitiveWrapper stringPrimitive = new PrimitiveWrapper.String(value.getString(key));
                return stringPrimitive;
            } else {
                return null;
            }
        }
    }

    /**
     * A key mapped to an object is read as a map from locale tag to string and resolved with the
     * current tag; a plain value is returned directly. JSONException is thrown when the needed
     * entry is missing.
     */
    public static String getLocalisedString(JSONObject jsonObject, String key) throws JSONException {
        JSONObject localised = jsonObject.optJSONObject(key);

        if (localised != null) {
            return localised.getString(getResourcesLocale().getKey());
        } else {
            return jsonObject.getString(key);
        }
    }

    public static LocaleBundle getResourcesLocale() {
        String resourceKey = BaseOccasioApplication.getContext().getResources().getString(StringResourceIds.locale);
        return new LocaleBundle(resourceKey);
    }

    /**
     * Lenient form of getLocalisedString: optString returns an empty string instead of throwing
     * when the entry is absent.
     */
    public static String optLocalisedString(JSONObject jsonObject, String key) {
        JSONObject localised = jsonObject.optJSONObject(key);

        if (localised != null) {
            return localised.optString(getResourcesLocale().getKey());
        } else {
            return jsonObject.optString(key);
        }
    }

    /**
     * This method constructs the most suitable locale from the given available locales
     * to synchronize it with the device's locale.
     * If no available locale matches the device's locales, the first available locale is returned.
     * If no locale is available, null is returned.
     *
     * @param availableLocales All the locales that the application supports.
     * @return                 The chosen locale, or null.
     */
    private static LocaleBundle selectFallbackLocale(JSONObject availableLocales) {
        List<LocaleBundle> availableLocalesList = getAvailableLocales(availableLocales);
        LocaleBundle fallback = null;

        // A match against the device's own locales is preferred over taking the first available
        // key.
        fallback = selectFallbackLocaleLocaleDevice(availableLocalesList);

        if (fallback != null) {
            return fallback;
        } else {
            // The first key depends on the key iteration order of the JSON object.
            return availableLocalesList.isEmpty() ? null : availableLocalesList.get(0);
        }
    }

    /**
     * Returns an exact language-and-country match at once. Otherwise it returns a same-language
     * entry, where a key with no country replaces any earlier candidate and a key with a different
     * country is kept only if nothing was found before. For example, with [en-US, en] and device
     * en-GB, en-US is taken first, then replaced by en, which is returned.
     */
    private static LocaleBundle selectFallbackLocaleBestMatch(DeviceLocale defaultDeviceLocale, List<LocaleBundle> availableLocales) {
        LocaleBundle fallbackLanguageMatch = null;
        LocaleBundle result = null;
        BaseOccasioApplication.getContext().getLocaleList();

        for (LocaleBundle availableLocale : availableLocales) {
            String availableLanguage = availableLocale.getLanguage();
            if (availableLanguage.equals(defaultDeviceLocale.getLanguage())) {
                String availableCountry = availableLocale.getCountry();

                // Country codes are compared case-sensitively, and Locale.getCountry returns upper
                // case, so a tag needs an upper-case country such as "en-GB" to match exactly.
                if (availableCountry != null && availableCountry.equals(defaultDeviceLocale.getCountry())) {
                    result = availableLocale;
                    break;
                } else if (availableCountry != null && !availableCountry.isEmpty()) {
                    if (fallbackLanguageMatch == null) {
                        fallbackLanguageMatch = availableLocale;
                    }
                } else {
                    // We'll default with this if we don't find something better.
                    fallbackLanguageMatch = availableLocale;
                }
            }
        }
        if (result != null) {
            return result;
        } else {
            return fallbackLanguageMatch;
        }
    }

    /**
     * Preferred locales are tried in the user's order, and the first one with any language match
     * decides the result.
     */
    private static LocaleBundle selectFallbackLocaleDevicePostNougat(final List<LocaleBundle> availableLocales) {
        LocaleBundle fallbackLocale = null;
        LocaleList preferredLocales = LocaleList.getDefault();

        for (int i = 0; i < preferredLocales.size(); i++) {
            final DeviceLocale localeWrapper = new DeviceLocale.LocaleWrapper(preferredLocales.get(i));
            fallbackLocale = selectFallbackLocaleBestMatch(localeWrapper, availableLocales);
            if (fallbackLocale != null) {
                return fallbackLocale;
            }
        }

        return null;
    }

    private static LocaleBundle selectFallbackLocaleDevicePreNougat(final List<LocaleBundle> availableLocales) {
        Locale local = Locale.getDefault();

        final DeviceLocale localeWrapper = new DeviceLocale.LocaleWrapper(local);
        return selectFallbackLocaleBestMatch(localeWrapper, availableLocales);
    }

    private static LocaleBundle selectFallbackLocaleLocaleDevice(List<LocaleBundle> availableLocalesKeys) {
        // LocaleList exists only from API level 24, so earlier versions use the single default
        // Locale.
        if (Build.VERSION.SDK_INT >= 24) {
            return selectFallbackLocaleDevicePostNougat(availableLocalesKeys);
        } else {
            return selectFallbackLocaleDevicePreNougat(availableLocalesKeys);
        }
    }

    /**
     * Locale tag split into parts; getKey returns the tag unchanged so it can be used to look up
     * the JSON value.
     */
    public static class LocaleBundle implements DeviceLocale {

        private final String language;
        private final String country;
        private final String key;

        /**
         * Only the first two parts of a split are kept, so "en-GB" gives language "en" and country
         * "GB", and a tag without '-' has a null country.
         */
        public LocaleBundle(String key) {
            this.key = key;
            if (key.contains("-")) {
                String[] keySet = key.split("-");
                language = keySet[0];
                country = keySet[1];
            } else {
                language = key;
                country = null;
            }
        }

        public String getCountry() {
            return country;
        }

        public String getKey() {
            return key;
        }

        public String getLanguage() {
            return language;
        }

        /**
         * Stores the given parts as they are, without parsing the key.
         */
        public LocaleBundle(String key, String language, String country) {
            this.language = language;
            this.country = country;
            this.key = key;
        }
    }

    /**
     * Shared view that lets selectFallbackLocaleBestMatch compare device locales with LocaleBundle
     * values.
     */
    private interface DeviceLocale {

        String getCountry();
        String getLanguage();

        class LocaleWrapper implements DeviceLocale {

            private final Locale locale;

            public LocaleWrapper(Locale locale) {
                this.locale = locale;
            }

            @Override
            public String getCountry() {
                return locale.getCountry();
            }

            @Override
            public String getLanguage() {
                return locale.getLanguage();
            }
        }
    }

}
