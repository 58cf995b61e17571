/*
 * Builds Schedule and DateTime literal expressions, evaluates the schedule functions on them, and
 * turns each returned range into a "start - end" string so whole results compare as lists. One
 * period schedule, open eight hours a day for seven days, is the base of every query, either alone
 * or nested inside intersection, union and limit schedules.
 */
package cynelia.com.occasio.scream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import static cynelia.com.occasio.scream.ScreamTestApp.bool;
import static cynelia.com.occasio.scream.ScreamTestApp.eval;
import static cynelia.com.occasio.scream.ScreamTestApp.fn;
import static cynelia.com.occasio.scream.ScreamTestApp.literal;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * Schedule values (period, range, intersection, limit) queried by the schedule functions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreamTestApp.class)
public class ScheduleQueriesTest {

    /**
     * Open 09:00 to 17:00 each day from 1 to 7 March 2024.
     */
    private static final String OPENING = "{\"type\":\"period\",\"offset_date\":\"2024-03-01 09:00:00\","
            + "\"period_length\":{\"day\":1},\"range_length\":{\"hour\":8},\"range_end\":{\"day\":7}}";

    /**
     * The schedule JSON becomes the literal's data, which literal quotes, so it travels as a JSON
     * string rather than as a nested object.
     */
    private static String schedule(String json) {
        return literal("Schedule", json);
    }

    private static String at(String dateTime) {
        return literal("DateTime", dateTime);
    }

    /**
     * Both ends use formatDateTime, the same date-and-seconds form as the expected strings.
     */
    private static String range(DateTimeRange range) {
        return range.getRange().getStart().formatDateTime() + " - " + range.getRange().getEnd().formatDateTime();
    }

    /**
     * Reads the collection's current values once with a fresh UpdatablesSet and keeps its order;
     * each value must be a DateTimeRange or the cast throws.
     */
    private static List<String> ranges(Type.Any collection) {
        List<String> out = new ArrayList<>();
        for (Object value : ((Collection<?, ?>) collection).staticValues(new UpdatablesSet()).getValues()) {
            out.add(range((DateTimeRange) value));
        }
        return out;
    }

    /**
     * Builds the query window from two DateTime literals with dateTimesToRange.
     */
    private static String window(String start, String end) {
        return fn("dateTimesToRange", at(start), at(end));
    }

    @Test
    public void periodIsQueriedForInstantsRangesAndTheNextRange() throws Exception {
        // Noon on the third day falls inside that day's 09:00 to 17:00 opening; 18:00 is after
        // closing, and noon on the eighth day is past the seven-day range_end, so both give false.
        assertEquals(true, ScreamFunctionsTest.plain(eval(fn("dateTimeInSchedule", at("2024-03-03 12:00:00"), schedule(OPENING)))));
        assertEquals(false, ScreamFunctionsTest.plain(eval(fn("dateTimeInSchedule", at("2024-03-03 18:00:00"), schedule(OPENING)))));
        assertEquals(false, ScreamFunctionsTest.plain(eval(fn("dateTimeInSchedule", at("2024-03-08 12:00:00"), schedule(OPENING)))));

        // The window runs from midnight of the second day to midnight of the fourth, so just the
        // second and third days' openings come back.
        assertEquals(asList("2024-03-02 09:00:00 - 2024-03-02 17:00:00", "2024-03-03 09:00:00 - 2024-03-03 17:00:00"),
                ranges(eval(fn("dateTimeRangesInSchedule", schedule(OPENING), window("2024-03-02 00:00:00", "2024-03-04 00:00:00")))));

        // From 18:00 on day three, the next opening is day four's. The boolean decides whether a
        // range already under way counts: with true, noon on day three returns that day's own
        // range, while with false it skips to day four.
        assertEquals("2024-03-04 09:00:00 - 2024-03-04 17:00:00",
                range((DateTimeRange) eval(fn("nextDateTimeRangeInSchedule", schedule(OPENING), at("2024-03-03 18:00:00"), bool(false)))));
        assertEquals("2024-03-03 09:00:00 - 2024-03-03 17:00:00",
                range((DateTimeRange) eval(fn("nextDateTimeRangeInSchedule", schedule(OPENING), at("2024-03-03 12:00:00"), bool(true)))));
        assertEquals("2024-03-04 09:00:00 - 2024-03-04 17:00:00",
                range((DateTimeRange) eval(fn("nextDateTimeRangeInSchedule", schedule(OPENING), at("2024-03-03 12:00:00"), bool(false)))));
    }

    @Test
    public void intersectionUnionAndLimitCombineTheRanges() throws Exception {
        // The event runs from noon on day two to 10:00 on day three, so intersecting it with the
        // opening leaves 12:00 to 17:00 and 09:00 to 10:00.
        String event = "{\"type\":\"range\",\"start\":\"2024-03-02 12:00:00\",\"end\":\"2024-03-03 10:00:00\"}";
        String both = new JSONObject().put("type", "intersection")
                .put("children", new org.json.JSONArray().put(new JSONObject(OPENING)).put(new JSONObject(event))).toString();
        assertEquals(asList("2024-03-02 12:00:00 - 2024-03-02 17:00:00", "2024-03-03 09:00:00 - 2024-03-03 10:00:00"),
                ranges(eval(fn("dateTimeRangesInSchedule", schedule(both), window("2024-03-01 00:00:00", "2024-03-08 00:00:00")))));

        // The evening range overlaps day two's opening from 16:00, so the union merges them into
        // one 09:00 to 20:00 range, while day three's range stays as it was.
        String evening = "{\"type\":\"range\",\"start\":\"2024-03-02 16:00:00\",\"end\":\"2024-03-02 20:00:00\"}";
        String either = new JSONObject().put("type", "union")
                .put("children", new org.json.JSONArray().put(new JSONObject(OPENING)).put(new JSONObject(evening))).toString();
        assertEquals(asList("2024-03-02 09:00:00 - 2024-03-02 20:00:00", "2024-03-03 09:00:00 - 2024-03-03 17:00:00"),
                ranges(eval(fn("dateTimeRangesInSchedule", schedule(either), window("2024-03-02 00:00:00", "2024-03-04 00:00:00")))));

        // The second and third days from the start, and the last day counted from the end.
        String middle = "{\"type\":\"limit\",\"offset\":1,\"limit\":2,\"schedule\":" + OPENING + "}";
        String last = "{\"type\":\"limit\",\"direction\":\"end\",\"limit\":1,\"schedule\":" + OPENING + "}";
        // The window covers all seven days, so the limit alone decides which ranges remain.
        assertEquals(asList("2024-03-02 09:00:00 - 2024-03-02 17:00:00", "2024-03-03 09:00:00 - 2024-03-03 17:00:00"),
                ranges(eval(fn("dateTimeRangesInSchedule", schedule(middle), window("2024-03-01 00:00:00", "2024-03-08 00:00:00")))));
        assertEquals(asList("2024-03-07 09:00:00 - 2024-03-07 17:00:00"),
                ranges(eval(fn("dateTimeRangesInSchedule", schedule(last), window("2024-03-01 00:00:00", "2024-03-08 00:00:00")))));
    }
}
