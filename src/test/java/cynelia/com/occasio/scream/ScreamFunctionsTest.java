/*
 * Each test builds function expressions with ScreamTestApp's JSON helpers, evaluates them in an
 * empty scope, and compares the result after plain or values turn it into doubles, strings,
 * booleans or lists. plain and values are also imported by the other expression tests. The cases
 * cover arithmetic and logic, collection functions with closures, dates, formatting, money,
 * notifications, struct and tag nodes, and failures from unknown nodes or missing arguments.
 */
package cynelia.com.occasio.scream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cynelia.com.app.BuildConfig;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationManager;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.NodeFunctionArguments;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.ScreamTestApp.bool;
import static cynelia.com.occasio.scream.ScreamTestApp.closure;
import static cynelia.com.occasio.scream.ScreamTestApp.eval;
import static cynelia.com.occasio.scream.ScreamTestApp.fn;
import static cynelia.com.occasio.scream.ScreamTestApp.list;
import static cynelia.com.occasio.scream.ScreamTestApp.literal;
import static cynelia.com.occasio.scream.ScreamTestApp.num;
import static cynelia.com.occasio.scream.ScreamTestApp.variable;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Function expressions as the app's JSON writes them, one group of ScreamFunctionFactory tags per
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreamTestApp.class)
public class ScreamFunctionsTest {

    /**
     * A null node, passed where an argument should give no value.
     */
    private static final String NULL = "{\"node\":\"null\"}";

    /**
     * Numbers become double and text becomes its String so assertEquals can compare with Java
     * literals; a number 3 therefore compares as 3.0. Anything else, null included, is returned
     * unchanged.
     */
    static Object plain(Type.Any value) {
        if (value instanceof BaseNumber) {
            return ((BaseNumber<?, ?>) value).doubleValue();
        } else if (value instanceof BaseText) {
            return ((BaseText<?>) value).getText();
        } else if (value instanceof Bool) {
            return ((Bool) value).getValue();
        }
        return value;
    }

    /**
     * Reads the collection's values once with a fresh UpdatablesSet and maps each through plain,
     * keeping the collection's order.
     */
    static List<Object> values(Type.Any collection) {
        List<Object> out = new ArrayList<>();
        for (Object value : ((Collection<?, ?>) collection).staticValues(new UpdatablesSet()).getValues()) {
            out.add(plain((Type.Any) value));
        }
        return out;
    }

    @Test
    public void logicArithmeticAndComparison() throws Exception {
        assertEquals(5.0, plain(eval(fn("add", num(2), num(3)))));
        assertEquals(1.0, plain(eval(fn("modulo", num(7), num(3)))));
        assertEquals(true, plain(eval(fn("or", bool(false), bool(true)))));
        assertEquals(true, plain(eval(fn("equalTo", literal("Text", "a"), literal("Text", "a")))));
        // Number 1 and Text "1" are not equal, so there is no conversion between types.
        assertEquals(true, plain(eval(fn("notEqualTo", num(1), literal("Text", "1")))));
        assertEquals(true, plain(eval(fn("greaterThanEqualTo", num(3), num(3)))));
        assertEquals(false, plain(eval(fn("lessThanEqualTo", num(4), num(3)))));
        // coalesce passes over the null first argument and returns 7.
        assertEquals(7.0, plain(eval(fn("coalesce", NULL, num(7)))));
        assertEquals("b", plain(eval(fn("if", bool(false), literal("Text", "a"), literal("Text", "b")))));
        // sum, min and max accept single numbers and lists mixed: 1 plus 2 and 3 from the list
        // gives 6.
        assertEquals(6.0, plain(eval(fn("sum", num(1), list(num(2), num(3))))));
        assertEquals(1.0, plain(eval(fn("min", list(num(2), num(3)), num(1)))));
        assertEquals(3.0, plain(eval(fn("max", num(2), list(num(3), num(1))))));
    }

    @Test
    public void collectionsWithClosures() throws Exception {
        String items = list(num(3), num(1), num(2));

        // The closure yields each element's sort key, here the element itself, so 3, 1, 2 sorts to
        // 1, 2, 3.
        assertEquals(asList(1.0, 2.0, 3.0), values(eval(fn("sort", items, closure("x", variable("x"))))));
        assertEquals(asList(3.0, 2.0), values(eval(fn("filter", items, closure("x", fn("greaterThan", variable("x"), num(1)))))));
        // map keeps the input order: 3, 1, 2 doubled gives 6, 2, 4.
        assertEquals(asList(6.0, 2.0, 4.0), values(eval(fn("map", items, closure("x", fn("multiply", variable("x"), num(2)))))));
        // slice starts at index 1 and stops at the end of the list even though 5 elements are
        // asked for, so from 3, 1, 2 it keeps 1, 2.
        assertEquals(asList(1.0, 2.0), values(eval(fn("slice", items, num(1), num(5)))));
        assertEquals(3.0, plain(eval(fn("count", items))));
        assertEquals(true, plain(eval(fn("contains", items, num(2)))));
        assertEquals(asList(1.0, 2.0), values(eval(fn("unique", list(num(1), num(1), num(2))))));
        assertEquals(asList("a", "b"), values(eval(fn("unique", list(literal("Text", "a"), literal("Text", "a"), literal("Text", "b"))))));
        // Grouping 1 to 4 by x modulo 2 gives the keys 1 and 0, hence two groups.
        assertEquals(2.0, plain(eval(fn("count", fn("group", list(num(1), num(2), num(3), num(4)),
                closure("x", fn("modulo", variable("x"), num(2))))))));
    }

    @Test
    public void uniqueAndGroupTakeEqualBooleansAsOne() throws Exception {
        // unique keeps the order of first occurrence, so the result is true then false.
        assertEquals(asList(true, false), values(eval(fn("unique", list(bool(true), bool(true), bool(false))))));
        // greaterThan 2 splits 1 to 4 into false and true keys; a count of two means equal
        // booleans share one group.
        assertEquals(2.0, plain(eval(fn("count", fn("group", list(num(1), num(2), num(3), num(4)),
                closure("x", fn("greaterThan", variable("x"), num(2))))))));
    }

    @Test
    public void numbersThatOnlyShareAFloatAreNotEqual() throws Exception {
        // 16777216 is 2 to the 24th; a float cannot hold 16777217 and rounds it to 16777216, yet
        // the two must still compare as distinct.
        assertEquals(false, plain(eval(fn("equalTo", num(16777217), num(16777216)))));
        assertEquals(true, plain(eval(fn("greaterThan", num(16777217), num(16777216)))));
    }

    @Test
    public void sliceWithAVeryLongLengthTakesTheRest() throws Exception {
        // Start 1 plus a length of Integer.MAX_VALUE exceeds the int range, and the expected
        // result is still the rest of the list.
        assertEquals(asList(1.0, 2.0), values(eval(fn("slice", list(num(3), num(1), num(2)), num(1), num(Integer.MAX_VALUE)))));
    }

    @Test
    public void datesAndTimes() throws Exception {
        String date = literal("Date", "2024-02-27");
        String later = literal("Date", "2024-03-02");

        // The fourth argument adds 4 days, and the two null arguments add nothing; from the 27th
        // of a leap-year February the step crosses the month end.
        assertEquals("2024-03-02", ((DateType) eval(fn("incrementDate", date, NULL, NULL, num(4)))).toIsoString());
        // The two dates are four days apart, the same step as the increment above.
        assertEquals(4.0, plain(eval(fn("daysBetweenDates", date, later))));
        assertEquals("2024-02-27 10:30:00", ((DateTimeType) eval(fn("dateTimeRangeStart",
                fn("dateTimesToRange", literal("DateTime", "2024-02-27 10:30:00"), literal("DateTime", "2024-02-27 12:00:00"))))).formatDateTime());
    }

    @Test
    public void formattingLocationDeviceAndDebug() throws Exception {
        assertEquals("ABC", plain(eval(fn("uppercase", literal("Text", "abc")))));
        // The native formatting strings pick the plural form for the number.
        assertEquals("2 minutes", plain(eval(fn("formatTimeInterval", "{\"node\":\"literal\",\"type\":\"TimeInterval\",\"data\":120}"))));
        // Two identical points are exactly 0 apart.
        assertEquals(0.0, plain(eval(fn("distanceBetween", literal("Location", "51.5,-0.12"), literal("Location", "51.5,-0.12")))));
        assertEquals("android", plain(eval(fn("platform"))));
        assertEquals(BuildConfig.VERSION_NAME, plain(eval(fn("appVersionNumber"))));
        assertEquals("en", plain(eval(fn("_lang"))));
        // _log returns its argument unchanged, so it can wrap any expression.
        assertEquals(4.0, plain(eval(fn("_log", num(4)))));
        assertEquals(false, plain(eval(fn("liveDataLoading"))));
    }

    @Test
    public void moneyAndNotifications() throws Exception {
        String price = literal("Money", "EUR 12.5");
        assertEquals(12.5, plain(eval(fn("moneyValue", price))));
        // The euro amount gets its symbol and two decimals: 12.5 becomes €12.50.
        assertEquals("\u20ac12.50", plain(eval(fn("formatMoney", price))));

        // The notification fires one minute ahead, so it is still pending when queried; a name
        // that was never scheduled gives null rather than false.
        ScheduledNotificationManager.getInstance().scheduleNotification(new ScheduledNotification(new JSONObject("{\"name\":\"parade\","
                + "\"fireDate\":" + (System.currentTimeMillis() + 60000) + ",\"alert\":{\"title\":\"Parade\",\"body\":\"Soon\"}}")));
        assertEquals(true, plain(eval(fn("notification", literal("Text", "parade")))));
        assertNull(eval(fn("notification", literal("Text", "fireworks"))));
    }

    @Test
    public void structLiteralAndTagNodes() throws Exception {
        String struct = "{\"node\":\"struct_literal\",\"members\":[{\"name\":\"size\",\"expr\":" + num(2) + "}]}";
        // The member node reads size from a struct built in the same expression.
        assertEquals(2.0, plain(eval("{\"node\":\"member\",\"object\":" + struct + ",\"members\":[\"size\"]}")));
        assertEquals("open", plain(eval("{\"node\":\"tag\",\"name\":\"open\"}")));
    }

    @Test
    public void unknownNodeTypeFailsToParse() {
        // Unknown node types fail while parsing, even when nested as a function argument, before
        // any evaluation.
        assertThrows(UnknownNodeType.class, () -> eval("{\"node\":\"sparkle\"}"));
        assertThrows(UnknownNodeType.class, () -> eval(fn("add", "{\"node\":\"sparkle\"}")));
    }

    @Test
    public void missingArgumentGivesNoValue() throws Exception {
        // The function's argument error is caught by its node, which then yields null.
        assertNull(eval(fn("add", num(1))));
        // A null argument also yields no value rather than an error.
        assertNull(eval(fn("add", num(1), NULL)));
        // Outside a node nothing catches the failure: get(0) on an empty argument list throws.
        assertThrows(UnexpectedArgumentIndex.class, () -> new NodeFunctionArguments(new VariableScope(), new UpdatablesSet(), Collections.<Node>emptyList()).get(0));
    }
}
