/*
 * Base class for numeric values that wrap a boxed java.lang.Number and are themselves Numbers. The
 * Number conversions delegate to the wrapped value, and ordering goes through double comparison.
 * The runtime class of the wrapped value decides which JavaScript number createJavaScriptValue
 * produces.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class BaseNumber<T extends BaseNumber<T, V>, V extends java.lang.Number>
        extends java.lang.Number
        implements Type.Comparable<T, PrimitiveWrapper.Number>,
        Type.Multipliable<T, PrimitiveWrapper.Number> {

    protected final V value;

    protected BaseNumber(final V value) {
        super();
        this.value = value;
    }

    @Override
    public final double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public final float floatValue() {
        return value.floatValue();
    }

    @Override
    public final int intValue() {
        return value.intValue();
    }

    @Override
    public final long longValue() {
        return value.longValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Only Integer, Double, Float and Long convert; any other Number subclass, such as Short,
        // gives null.
        if (value instanceof Integer) {
            return JavaScriptValueFactory.create(Integer.valueOf(value.intValue()));
        } else if (value instanceof Double) {
            return JavaScriptValueFactory.create(Double.valueOf(value.doubleValue()));
        } else if (value instanceof Float) {
            return JavaScriptValueFactory.create(Float.valueOf(value.floatValue()));
        } else if (value instanceof Long) {
            return JavaScriptValueFactory.create(Long.valueOf(value.longValue()));
        } else {
            return null;
        }
    }

    @Override
    public final PrimitiveWrapper.Number getPrimitiveWrapper() {
        // Wraps the raw value, not this object.
        return new PrimitiveWrapper.Number(this.value);
    }

    @Override
    public final boolean isEqualTo(final T value) {
        // Equality compares double values, as the ordering methods below do, so values that only
        // round to the same float differ. 0.0 and -0.0 count as equal; NaN equals nothing.
        return value != null && this.value.doubleValue() == value.doubleValue();
    }

    @Override
    public int hashCode() {
        // Agrees with isEqualTo, which the subclasses' equals use (adding 0 makes -0 hash as 0).
        return Double.hashCode(doubleValue() + 0.0);
    }

    private int compareValues(final T value) {
        // Double.compare returns -1, 0 or 1, puts -0.0 below 0.0, and puts NaN above every other
        // value, equal only to NaN.
        return Double.compare(this.value.doubleValue(), value.doubleValue());
    }

    @Override
    public final boolean isGreaterThan(final T value) {
        return this.compareValues(value) == 1;
    }

    @Override
    public final boolean isGreaterThanOrEqualTo(final T value) {
        // Relies on compareValues giving exactly -1 for less, so any other result means greater or
        // equal.
        return this.compareValues(value) != -1;
    }

    /**
     * Example: 2 against 3 gives -1, so isGreaterThanOrEqualTo is false and its negation here is
     * true.
     */
    @Override
    public final boolean isLessThan(final T value) {
        return !isGreaterThanOrEqualTo(value);
    }

    @Override
    public final boolean isLessThanOrEqualTo(final T value) {
        return !isGreaterThan(value);
    }
}
