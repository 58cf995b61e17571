/*
 * Holds one colour as a packed Android ARGB int and converts it between three forms: an
 * eight-digit hex string for storage, a single parcel int, and a JavaScript "Color" object with
 * alpha, red, green and blue properties. CREATOR rebuilds a Colour from the string, the parcel or
 * the script object, and the instance methods produce the matching outputs, so each reader takes
 * back what its writer produced. Equality and hashing go by the packed int alone.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

public class Colour implements Type.Data<Colour, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<Colour> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Colour> () {

        @Override
        public Colour withPrimitive (PrimitiveWrapper wrappedPrimitive) {

            // Only string primitives are accepted; any other wrapper type is rejected before
            // parsing begins.
            if ( wrappedPrimitive instanceof PrimitiveWrapper.String == false ) {
                throw new IncorrectPrimitiveType();
            }

            String serialised = ( (PrimitiveWrapper.String)wrappedPrimitive ).getValue();
            // Exactly eight characters are required so that, with the '#' added, Color.parseColor
            // reads them as AARRGGBB; a six-digit RGB string is refused here. Example: "80ff0000"
            // gives alpha 128, red 255, green 0, blue 0.
            if ( serialised.length() != 8 ) {
                throw new CorruptPrimitive();
            }

            int colourComponent;

            // Any parse failure, such as a non-hex character, is reported as CorruptPrimitive
            // rather than as the parser's own exception.
            try {
                colourComponent = Color.parseColor( "#" + serialised );
            } catch ( Exception e ) {
                throw new CorruptPrimitive();
            }

            return new Colour( colourComponent );

        }

        @Override
        public Colour createFromParcel (Parcel source) {
            return new Colour( source.readInt() );
        }

        @Override
        public Colour[] newArray (int size) {
            return new Colour[ size ];
        }

        @Override
        public Colour with (JavaScriptValue value) {

            Map<String, JavaScriptValue> asMap = value.asMap();

            // Each of the four channels is read the same way, with 0 handed to getProperty as the
            // fallback value, and converted to int; the keys match those written by
            // createJavaScriptValue.
            int alpha = JavaScriptUtil.getProperty( asMap, "alpha", 0, new JavaScriptUtil.Closure<Integer>() {
                @Override
                public Integer unwrap (JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            } );

            int red = JavaScriptUtil.getProperty(asMap, "red", 0, new JavaScriptUtil.Closure<Integer>() {
                @Override
                public Integer unwrap (JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            });

            int green = JavaScriptUtil.getProperty(asMap, "green", 0, new JavaScriptUtil.Closure<Integer>() {
                @Override
                public Integer unwrap (JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            });

            int blue = JavaScriptUtil.getProperty(asMap, "blue", 0, new JavaScriptUtil.Closure<Integer>() {
                @Override
                public Integer unwrap (JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            });

            // Color.argb packs the channels as alpha<<24 | red<<16 | green<<8 | blue, so alpha
            // 255, red 255, green 0, blue 0 gives 0xFFFF0000.
            return new Colour( Color.argb( alpha, red, green, blue ) );

        }

    };

    /**
     * Packed as AARRGGBB, the layout used throughout android.graphics.Color.
     */
    private int argb;

    /**
     * The no-argument constructor leaves argb at 0, which is fully transparent black.
     */
    public Colour (){}
    public Colour ( int argb ) {
        this.argb = argb;
    }

    public int getArgb () {
        return argb;
    }

    @Override
    public JavaScriptValue createJavaScriptValue () {

        Map<String, JavaScriptValue> properties = new HashMap<>();
        {
            // Channel extraction is the inverse of the Color.argb call in with(), so converting to
            // a script value and back keeps the same int.
            properties.put( "alpha", JavaScriptValueFactory.create( Color.alpha( argb ) ) );
            properties.put( "red", JavaScriptValueFactory.create( Color.red( argb ) ) );
            properties.put( "green", JavaScriptValueFactory.create( Color.green( argb ) ) );
            properties.put( "blue", JavaScriptValueFactory.create( Color.blue( argb ) ) );
        }

        return JavaScriptEnvironment.getInstance().createValue( "Color", properties );

    }

    /**
     * Example: opaque red 0xFFFF0000 is negative as an int, but %X prints it unsigned, giving
     * "ffff0000", which withPrimitive parses back to the same value.
     */
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper () {
        // Prints all eight hex digits in lower case and zero-padded, so alpha 0 still shows as
        // "00". No '#', the form withPrimitive reads back.
        return new PrimitiveWrapper.String( String.format( "%08X", argb ).toLowerCase() );
    }

    @Override
    public boolean isEqualTo (Colour other) {
        return other != null && argb == other.argb;
    }

    @Override
    public boolean equals (Object obj) {
        return obj instanceof Colour && isEqualTo( (Colour)obj );
    }

    @Override
    public int hashCode () {
        // The packed int is returned directly, matching equals, which compares only argb.
        return argb;
    }

    @Override
    public int describeContents () {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // Exactly one int is written, the same one createFromParcel reads back.
        dest.writeInt( getArgb() );
    }

}
