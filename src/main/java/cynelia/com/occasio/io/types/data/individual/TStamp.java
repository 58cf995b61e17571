/*
 * Represents a point in time as epoch milliseconds, and that value alone drives comparison,
 * hashing and parcelling. A Date is created lazily for JavaScript conversion and ISO string
 * formatting, then reused. Instances come from a long in a parcel, a JavaScript date, or an ISO
 * string primitive. getPrimitiveWrapper formats back through the same IsoDateFormatter.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.IsoDateFormatter;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.ParseException;
import java.util.Date;

public class TStamp implements Type.Comparable<TStamp, PrimitiveWrapper.String> {

    private final long millis;
    /**
     * This is a cache filled by the Date constructor or by the first getDate call, and millis
     * remains the authoritative value.
     */
    private Date date;

    public TStamp(long millis) {
        this.millis = millis;
    }

    public TStamp(Date date) {
        this.millis = date.getTime();
        this.date = date;
    }

    private Date getDate() {
        if(date == null) date = new Date(millis);
        return date;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<TStamp> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<TStamp>() {
        @Override
        public TStamp createFromParcel(Parcel source) {
            return new TStamp(source.readLong());
        }

        @Override
        public TStamp[] newArray(int size) {
            return new TStamp[size];
        }

        @Override
        public TStamp with(JavaScriptValue javaScriptValue) {
             return new TStamp(javaScriptValue.asDate());
        }

        @Override
        public TStamp withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(!(primitiveWrapper instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();
            try {
                return new TStamp(IsoDateFormatter.getInstance().parse(((PrimitiveWrapper.String) primitiveWrapper).getValue()));
            }
            catch(ParseException e) {
                // A string the formatter cannot parse becomes CorruptPrimitive, while a non-string
                // wrapper has already been rejected as IncorrectPrimitiveType.
                throw new CorruptPrimitive();
            }
        }

        @Override
        public TStamp cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(getDate());
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(millis);
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public boolean isEqualTo(TStamp other) {
        // Only this method checks for null; the ordering methods below read other.millis directly
        // and need a non-null argument.
        return other != null && other.millis == millis;
    }

    @Override
    public boolean isGreaterThan(TStamp other) {
        return millis > other.millis;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(TStamp other) {
        // For example, 1000 against 1000 is true through the equality test, and 1001 against 1000
        // through the greater-than test.
        return millis == other.millis || millis > other.millis;
    }

    @Override
    public boolean isLessThan(TStamp other) {
        return millis < other.millis;
    }

    @Override
    public boolean isLessThanOrEqualTo(TStamp other) {
        return millis == other.millis || millis < other.millis;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // withPrimitive parses with the same formatter instance, so both directions use one
        // format.
        return new PrimitiveWrapper.String(IsoDateFormatter.getInstance().formatDate(getDate()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TStamp && isEqualTo((TStamp) obj);
    }

    @Override
    public int hashCode() {
        // This folds the 64 bits into 32 by XOR-ing the high and low halves, so equal millis give
        // equal hashes, as equals requires. For example, 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        return (int) (millis ^ (millis >>> 32));
    }
}
