/*
 * Builds typed values through TypeFactory creators from a type name and a JSON primitive, from
 * script values, by casting, and from parcels. It checks that each value reproduces its primitive,
 * compares, calculates, and rejects bad input with the expected exception type. Most tests go
 * through the fromJson helper and read the written primitive back through it. One test swaps the
 * default time zone and IsoDateFormatter's cached instance, and restores both in a finally block
 * so later tests run in the device zone again.
 */
package cynelia.com.occasio.io.types;

import android.graphics.Typeface;
import android.os.Parcel;
import android.view.inputmethod.EditorInfo;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.HorizontalAlignment;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.utils.IsoDateFormatter;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Typed values as the app builds them: from the "type" name of its JSON and a JSON primitive, or
 * from a script value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypesTest {

    /**
     * The cast to Type.Data makes the helper suit only creators that build data values.
     */
    private static Type.Data fromJson(String type, Object primitive) throws Exception {
        return (Type.Data) TypeFactory.getCreator(type).withPrimitive(PrimitiveWrapper.fromObject(primitive));
    }

    @Test
    public void eachJsonTypeReadsItsPrimitiveAndWritesItBack() throws Exception {
        // Each pair is a type name and the primitive it reads. The primitive written back must be
        // equal including its Java type, so 90.0 must stay a Double.
        Object[][] cases = {
                {"Text", "hello"}, {"Number", 12.5}, {"Boolean", true}, {"Location", "51.5,-0.12"},
                {"Date", "2024-02-29"}, {"Time", "09:05:00"}, {"Color", "ff336699"}, {"Money", "EUR 12.5"},
                {"TimeZone", "Europe/Amsterdam"}, {"Enum", "open"}, {"TimeInterval", 90.0}};
        for (Object[] c : cases) {
            Type.Data value = fromJson((String) c[0], c[1]);
            assertEquals(c[0].toString(), c[1], value.getPrimitiveWrapper().getValue());
            // The written primitive is read once more and must compare equal to the first value.
            assertTrue(c[0].toString(), value.isEqualTo(fromJson((String) c[0], value.getPrimitiveWrapper().getValue())));
        }
        // The hex string is read as ARGB, alpha first, matching the int literal.
        assertEquals(0xff336699, ((Colour) fromJson("Color", "ff336699")).getArgb());
    }

    @Test
    public void aTimestampEndingInZIsReadAsUtcOnADeviceInAnotherZone() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // The cached formatter is cleared after changing the zone so that it is rebuilt under the
        // new default. It is cleared again afterwards so that no instance keeps the test zone.
        Field instance = IsoDateFormatter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
            instance.set(null, null);
            // The expected millis are the UTC instant; reading the string in the Amsterdam zone
            // would shift it by that zone's offset.
            assertEquals(1704103200000L, ((TStamp) fromJson("Timestamp", "2024-01-01T10:00:00Z")).getMillis());
        } finally {
            TimeZone.setDefault(deviceZone);
            instance.set(null, null);
        }
    }

    @Test
    public void valuesCompareAndCalculate() throws Exception {
        Number seven = new Number(7);
        Number three = new Number(3);
        assertTrue(seven.isGreaterThan(three) && three.isLessThanOrEqualTo(seven) && !seven.isEqualTo(three));
        // 7 mod 3 is 1 and 7 times 3 is 21; a 90 second interval mod 60 leaves 30.
        assertEquals(1.0, seven.remainder(three).doubleValue(), 0);
        assertEquals(21.0, seven.multiply(three).doubleValue(), 0);
        assertEquals(30.0, new TimeInterval(90.0).remainder(new Number(60)).doubleValue(), 0);

        Money price = (Money) fromJson("Money", "EUR 12.5");
        // Multiplying keeps the currency, so 12.5 × 2 is written as EUR 25.0. Minor units are 12.5
        // × 100 = 1250, and 12.5 / 3 = 4.1666… formats with two decimals as 4.17.
        assertEquals("EUR 25.0", price.multiply(new Number(2)).getPrimitiveWrapper().getValue());
        assertEquals(1250, price.toMinorUnits());
        assertEquals("4.17", price.divide(three).formatAmount());

        // Dates compare in calendar order and times by time of day.
        assertTrue(((DateType) fromJson("Date", "2024-02-29")).isLessThan((DateType) fromJson("Date", "2024-03-01")));
        assertTrue(((Time) fromJson("Time", "23:00:00")).isGreaterThan((Time) fromJson("Time", "09:05:00")));
    }

    @Test
    public void aPropertyCastsTheValueItGetsToItsType() {
        VariableScope scope = new VariableScope();
        // A Number cast to Text gives its text form, 3, with no decimal part.
        Text text = Text.CREATOR.cast(new Number(3), scope, DefaultUpdatables.INSTANCE);
        assertEquals("3", text.getText());
        // Enum options are cast from their JSON names and back to them.
        assertSame(HorizontalAlignment.CenterJustified, HorizontalAlignment.CREATOR.cast(new Text("center"), scope, DefaultUpdatables.INSTANCE));
        assertEquals("center", Text.CREATOR.cast(HorizontalAlignment.CenterJustified, scope, DefaultUpdatables.INSTANCE).getText());
        // Casts with no meaningful result, from a Number or from null, give null rather than
        // throwing.
        assertNull(Location.CREATOR.cast(new Number(3), scope, DefaultUpdatables.INSTANCE));
        assertNull(Location.CREATOR.cast(null, scope, DefaultUpdatables.INSTANCE));
    }

    @Test
    public void valuesSurviveAParcelRoundTrip() throws Exception {
        // The fields mix a plain value, parsed values and an enum option, so the parcel has to
        // carry each kind.
        Map<String, Type.Any> fields = new LinkedHashMap<>();
        fields.put("name", new Text("Ada"));
        fields.put("colour", fromJson("Color", "80ff0000"));
        fields.put("where", fromJson("Location", "52.37,4.89"));
        fields.put("key", ReturnKeyType.Search);
        Struct struct = new Struct(fields);

        Parcel parcel = Parcel.obtain();
        struct.writeToParcel(parcel, 0);
        // The read position must be rewound to the start before reading back what was just
        // written.
        parcel.setDataPosition(0);
        Struct back = Struct.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(struct.isEqualTo(back));
        // The enum option comes back as the very same constant.
        assertSame(ReturnKeyType.Search, back.subscript("key", DefaultUpdatables.INSTANCE));
        // Changing a field and building a new struct must break equality, which shows that
        // isEqualTo compares field values.
        fields.put("name", new Text("Bob"));
        assertFalse(new Struct(fields).isEqualTo(back));
    }

    @Test
    public void scriptValuesBuildTypesAndComeBack() throws Exception {
        Map<String, cynelia.com.occasio.javascript.JavaScriptValue> colour = new LinkedHashMap<>();
        colour.put("alpha", JavaScriptValueFactory.create(255));
        colour.put("red", JavaScriptValueFactory.create(255));
        // Only alpha and red are given; green and blue come out as zero, so 255 and 255 give
        // ffff0000.
        assertEquals("ffff0000", Colour.CREATOR.with(JavaScriptValueFactory.create(colour)).getPrimitiveWrapper().getValue());
        // Numbers and booleans go from script values to typed values, and numbers come back as
        // script values.
        assertEquals(4, TypeFactory.createValue("Number", JavaScriptValueFactory.create(4)).createJavaScriptValue().asNumber().intValue());
        assertTrue(((Bool) TypeFactory.createValue("Boolean", JavaScriptValueFactory.create(true))).getValue());
    }

    @Test
    public void interfaceOptionsAreReadFromTheirNames() throws Exception {
        // The name trailing reads as the Trailing constant.
        assertSame(HorizontalAlignment.Trailing, HorizontalAlignment.CREATOR.withPrimitive(PrimitiveWrapper.fromObject("trailing")));
        // keyCode maps search to the platform's search action, here with both flags false.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, ReturnKeyType.CREATOR.withPrimitive(PrimitiveWrapper.fromObject("search")).keyCode(false, false));
        // Options are ordered, and Trailing comes before CenterJustified.
        assertTrue(HorizontalAlignment.Trailing.isLessThan(HorizontalAlignment.CenterJustified));
    }

    @Test
    public void aSystemFontResolvesToATypefaceAndTravelsInAParcel() throws Exception {
        // The only entry is a bold sans-serif system font, so the typeface style is bold.
        Font font = (Font) fromJson("Font", "{\"priority\": [{\"type\": \"system\", \"class\": \"sans-serif\", \"weight\": \"bold\"}]}");
        assertEquals(Typeface.BOLD, font.getTypeface().getStyle());

        Parcel parcel = Parcel.obtain();
        // The font read from the parcel rebuilds its typeface with the same bold style.
        font.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(Typeface.BOLD, Font.CREATOR.createFromParcel(parcel).getTypeface().getStyle());
        parcel.recycle();
    }

    @Test
    public void aSystemFontWithAnUnknownWeightIsSkipped() throws Exception {
        // The entry with an unrecognised weight is skipped and the next, bold entry is used.
        Font font = (Font) fromJson("Font", "{\"priority\": [{\"type\": \"system\", \"class\": \"sans-serif\", \"weight\": \"heavyish\"},"
                + " {\"type\": \"system\", \"class\": \"sans-serif\", \"weight\": \"bold\"}]}");
        assertEquals(Typeface.BOLD, font.getTypeface().getStyle());
    }

    @Test
    public void wrongInputFailsAsTheCodeSays() throws Exception {
        try {
            // The colour string #f00 is rejected as corrupt.
            fromJson("Color", "#f00");
            fail();
        } catch (CorruptPrimitive expected) {
        }
        try {
            // A number given for a Location is rejected as the wrong primitive type.
            fromJson("Location", 12);
            fail();
        } catch (IncorrectPrimitiveType expected) {
        }
        try {
            // A JSON object is not accepted as a primitive.
            PrimitiveWrapper.fromObject(new JSONObject());
            fail();
        } catch (InvalidPrimitive expected) {
        }
        try {
            // An unknown type name fails with Creator.TypeError.
            TypeFactory.createValue("Nothing", JavaScriptValueFactory.create(1));
            fail();
        } catch (Creator.TypeError expected) {
        }
    }
}
