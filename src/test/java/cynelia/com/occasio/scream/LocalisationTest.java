/*
 * Builds expression JSON for localised strings and configuration values and evaluates it through
 * ScreamTestApp.eval against the test app's Occasio.json. It then reduces each result to a plain
 * Java value with ScreamFunctionsTest.plain before comparing.
 */
package cynelia.com.occasio.scream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static cynelia.com.occasio.scream.ScreamFunctionsTest.plain;
import static cynelia.com.occasio.scream.ScreamTestApp.eval;
import static cynelia.com.occasio.scream.ScreamTestApp.fn;
import static cynelia.com.occasio.scream.ScreamTestApp.literal;
import static cynelia.com.occasio.scream.ScreamTestApp.num;
import static org.junit.Assert.assertEquals;

/**
 * Localised strings of Occasio.json ("locales") and configuration values, read by expressions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreamTestApp.class)
public class LocalisationTest {

    /**
     * Wraps exactly one token in a localizable_tokens node; value goes in unquoted, so it must
     * already be expression JSON such as a literal or function node.
     */
    private static String localizable(String key, String token, String value) {
        return "{\"node\":\"localizable_tokens\",\"key\":\"" + key + "\",\"tokens\":{\"" + token + "\":" + value + "}}";
    }

    @Test
    public void tokensAndPluralFormsFillTheLocalisedString() throws Exception {
        // The same key yields different text for counts 1 and 3, so the plural form follows the
        // token's number.
        assertEquals("1 ride", plain(eval(localizable("rides.count", "Count", fn("formatNumber", num(1))))));
        assertEquals("3 rides", plain(eval(localizable("rides.count", "Count", fn("formatNumber", num(3))))));
        assertEquals("Hello Ada", plain(eval(localizable("greeting", "Name", literal("Text", "Ada")))));
    }

    @Test
    public void configurationValuesKeepTheirType() throws Exception {
        assertEquals("help@example.com", plain(eval("{\"node\":\"localizable\",\"key\":\"support_email\"}")));
        // plain turns every number into a double, so this passes only if the configuration value
        // comes back as a number, not as text.
        assertEquals(4.0, plain(eval("{\"node\":\"localizable\",\"key\":\"max_tickets\"}")));
    }
}
