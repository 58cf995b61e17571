/*
 * Wraps a Java string, number or boolean, or no value at all, so it can move through Android
 * parcels, JSON and the JavaScript bridge. The static factories pick a subclass from a
 * JavaScriptValue or a plain Object and throw Creator.InvalidPrimitive for anything else. Each
 * subclass then converts back to a JavaScriptValue, a JSON value or a Type.Data, and writes or
 * reads itself through its CREATOR. The wrapped value is fixed at construction.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class PrimitiveWrapper<JavaPrimitive> implements android.os.Parcelable
{
    public static PrimitiveWrapper fromJavaScriptValue(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
    {
        // The checks run boolean, then number, then string; a value that matches none of them
        // throws rather than yielding a Void wrapper.
        if      (value.isBoolean()) return new Boolean(value.asBoolean());
        else if (value.isNumber())  return new Number(value.asNumber());
        else if (value.isString())  return new String(value.asString());
        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
    }

    public static PrimitiveWrapper fromObject(Object object) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
    {
        // Any java.lang.Number subclass, Integer or Double alike, becomes a Number wrapper; null
        // fails every instanceof test and so throws.
        if      (object instanceof java.lang.String)  return new String((java.lang.String) object);
        else if (object instanceof java.lang.Number)  return new Number((java.lang.Number) object);
        else if (object instanceof java.lang.Boolean) return new Boolean((java.lang.Boolean) object);
        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
    }

    public static boolean isPrimitive(Object object)
    {
        // Accepts exactly the three types that fromObject accepts, so a true result means
        // fromObject will not throw; null gives false.
        return (object instanceof java.lang.String
             || object instanceof java.lang.Number
             || object instanceof java.lang.Boolean);
    }

    private final JavaPrimitive value;

    /**
     * Being private, this constructor lets only the nested subclasses extend the class.
     */
    private PrimitiveWrapper(JavaPrimitive value)
    {
        this.value = value;
    }

    public final JavaPrimitive getValue()
    {
        return this.value;
    }

    public abstract JavaScriptValue toJavaScriptValue();

    /**
     * The wrapped value as JSONObject.put takes it; a missing value (Void) is JSONObject.NULL.
     */
    public Object toJsonValue()
    {
        return this.value != null ? this.value : org.json.JSONObject.NULL;
    }

    public abstract Type.Data toData();

    public static class Void extends PrimitiveWrapper<java.lang.Void>
    {
        public static final Creator<Void> CREATOR = new Creator<Void>()
        {
            @Override
            public Void createFromParcel(android.os.Parcel in)
            {
                return new Void();
            }

            @Override
            public Void[] newArray(int size)
            {
                return new Void[size];
            }
        };

        public Void()
        {
            // Void holds null, which toJsonValue turns into JSONObject.NULL; writeToParcel writes
            // nothing and createFromParcel reads nothing, so the two stay in step.
            super(null);
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {}

        @Override
        public Type.Data toData()
        {
            // Void has no data or JavaScript form, so both toData and toJavaScriptValue return
            // null to the caller.
            return null;
        }

        @Override
        public JavaScriptValue toJavaScriptValue()
        {
            return null;
        }
    }

    public static class Number extends PrimitiveWrapper<java.lang.Number>
    {
        public static final Creator<Number> CREATOR = new Creator<Number>()
        {
            @Override
            public Number createFromParcel(android.os.Parcel in)
            {
                // Every number is parcelled as a double, so an Integer or Long wrapper comes back
                // holding a Double; a long such as 9007199254740993 returns as 9007199254740992.
                return new Number(in.readDouble());
            }

            @Override
            public Number[] newArray(int size)
            {
                return new Number[size];
            }
        };

        public Number(java.lang.Number value)
        {
            super(value);
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags)
        {
            // The wrapped value must be non-null here, because doubleValue is called on it.
            dest.writeDouble(this.getValue().doubleValue());
        }

        @Override
        public Type.Data toData()
        {
            return new cynelia.com.occasio.io.types.data.individual.Number(this.getValue());
        }

        @Override
        public JavaScriptValue toJavaScriptValue()
        {
            return JavaScriptValueFactory.create(this.getValue());
        }
    }

    public static class String extends PrimitiveWrapper<java.lang.String>
    {
        public static final Creator<String> CREATOR = new Creator<String>()
        {
            @Override
            public String createFromParcel(android.os.Parcel in)
            {
                return new String(in.readString());
            }

            @Override
            public String[] newArray(int size)
            {
                return new String[size];
            }
        };

        public String(java.lang.String value)
        {
            super(value);
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags)
        {
            // A null string comes back as null, because Parcel's writeString and readString both
            // carry null.
            dest.writeString(this.getValue());
        }

        @Override
        public Type.Data toData()
        {
            return new cynelia.com.occasio.io.types.data.individual.Text(this.getValue());
        }

        @Override
        public JavaScriptValue toJavaScriptValue()
        {
            return JavaScriptValueFactory.create(this.getValue());
        }
    }

    public static class Boolean extends PrimitiveWrapper<java.lang.Boolean>
    {
        public static Creator<Boolean> CREATOR = new Creator<Boolean>()
        {
            @Override
            public Boolean createFromParcel(android.os.Parcel in)
            {
                // The value is read as a single byte and any nonzero byte means true, which
                // matches the 1 or 0 that writeToParcel writes.
                return new Boolean(in.readByte() != 0);
            }

            @Override
            public Boolean[] newArray(int size)
            {
                return new Boolean[size];
            }
        };

        public Boolean(java.lang.Boolean value)
        {
            super(value);
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags)
        {
            // Unboxing makes a null Boolean throw here, just as it does in toData and
            // toJavaScriptValue.
            dest.writeByte((byte) (this.getValue().booleanValue() ? 1 : 0));
        }

        @Override
        public Type.Data toData()
        {
            return new cynelia.com.occasio.io.types.data.individual.Bool(this.getValue().booleanValue());
        }

        @Override
        public JavaScriptValue toJavaScriptValue()
        {
            return JavaScriptValueFactory.create(this.getValue().booleanValue());
        }
    }
}
