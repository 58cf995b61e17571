package cynelia.com.occasio.scream.localization;

import android.icu.text.PluralRules;

import java.util.Locale;

/**
 * The CLDR plural categories that select a plural form of a localised string.
 */
public enum Plurality {
    Zero("zero"),
    One("one"),
    Two("two"),
    Few("few"),
    Many("many"),
    Other("other");

    private final String key;

    Plurality(String key) {
        this.key = key;
    }

    /**
     * The category named by a "forms" key; an unknown key counts as "other".
     */
    public static Plurality getPluralityForKey(String key) {
        for (Plurality plurality : values()) {
            if (plurality.key.equals(key)) {
                return plurality;
            }
        }
        return Other;
    }

    /**
     * The category of a number under the plural rules of the locale's language, e.g. 1 gives
     * "one" and 2 gives "other" in English. Without a number the category is "other".
     */
    public static Plurality getPluralityForParam(Localisation.LocaleBundle locale, DecimalProperties decimalProperties) {
        if (decimalProperties == null) {
            return Other;
        }
        PluralRules rules = PluralRules.forLocale(Locale.forLanguageTag(locale.getKey()));
        return getPluralityForKey(rules.select(decimalProperties.n));
    }
}
