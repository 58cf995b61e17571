/*
 * Formats and parses ISO 8601 timestamps through one lazily created shared instance. A calendar in
 * UTC is written with a literal Z suffix; any other is written with a numeric offset. Parsing
 * picks the pattern by whether the text contains "Z", and parseOrNull turns a parse failure into
 * null.
 */
package cynelia.com.occasio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses ISO 8601 date strings using the en_US_POSIX locale
 */

public final class IsoDateFormatter {
    private static IsoDateFormatter instance;

    public final Locale locale;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat zoneDateFormat;

    private IsoDateFormatter() {
        // The POSIX variant of en_US keeps digits and separators in plain ASCII regardless of the
        // device locale.
        this.locale = new Locale("en", "US", "POSIX");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
        // Only the Z pattern is pinned to UTC, because its Z is a literal and carries no offset of
        // its own.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This pattern writes an offset such as +0200 and uses the formatter's default time zone.
        this.zoneDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", locale);
    }

    public static IsoDateFormatter getInstance() {
        if (instance == null) {
            instance = new IsoDateFormatter();
        }

        return instance;
    }

    public String format(Calendar calendar) {
        if (calendar.getTimeZone() == TimeZone.getTimeZone("UTC")) {
            return dateFormat.format(calendar.getTime());
        } else {
            return zoneDateFormat.format(calendar.getTime());
        }
    }

    public String formatDate(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return format(cal);
    }

    public Date parse(final String dateString) throws ParseException {
        // Text like "…T12:00:00Z" goes to the UTC pattern; text ending in "+0200" goes to the
        // offset pattern.
        if (dateString.contains("Z")) {
            return dateFormat.parse(dateString);
        } else {
            return zoneDateFormat.parse(dateString);
        }
    }

    public Date parseOrNull(final String dateString) {
        try {
            return parse(dateString);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
