/*
 * Base class for text values. Equality and hashing follow the wrapped string, null included, and
 * the ordering methods compare strings with String.compareTo.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class BaseText<T extends BaseText<T>>
        implements Type.Comparable<T, PrimitiveWrapper.String> {

    protected final String text;

    public BaseText(final String text) {
        super();
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(text);
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.text);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public boolean isEqualTo(final T value) {
        // TextUtils.equals treats two nulls as equal.
        return value != null && TextUtils.equals(this.text, value.text);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(final Object value) {
        // Any BaseText subclass passes the instanceof check, so texts of different subclasses with
        // the same string are equal; hashCode uses only the string to agree with this.
        return value instanceof BaseText && isEqualTo((T) value);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    @Override
    public boolean isGreaterThan(final T value) {
        // compareTo orders by UTF-16 code units, so "B" is less than "a"; both texts must be
        // non-null.
        return this.text.compareTo(value.text) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(final T value) {
        return this.text.compareTo(value.text) >= 0;
    }

    @Override
    public boolean isLessThan(final T value) {
        return this.text.compareTo(value.text) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(final T value) {
        return this.text.compareTo(value.text) <= 0;
    }

    @Override
    public String toString() {
        // Returns null when the wrapped text is null.
        return text;
    }
}
