package cynelia.com.occasio.io.types;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Namespace of the value type contracts: every property, expression, record and script value is a
 * Type.Any.
 */
public interface Type
{
    /**
     * Any value: compared with another of its own type, handed to scripts and written to a Parcel.
     */
    interface Any<T extends Type.Any<T>> extends android.os.Parcelable
    {
        JavaScriptValue createJavaScriptValue();

        boolean isEqualTo(T other);
    }

    /**
     * A value that has a primitive form (string, number, boolean or none).
     */
    interface Data<T extends Type.Data<T, P>, P extends PrimitiveWrapper> extends Type.Any<T>
    {
        P getPrimitiveWrapper();
    }

    interface Comparable<T extends Type.Comparable<T, P>, P extends PrimitiveWrapper> extends Type.Data<T, P>
    {
        boolean isGreaterThan(T other);

        boolean isGreaterThanOrEqualTo(T other);

        boolean isLessThan(T other);

        boolean isLessThanOrEqualTo(T other);
    }

    /**
     * Arithmetic with a plain Number operand; each result is typed as T.
     */
    interface Multipliable<T extends Type.Multipliable<T, P>, P extends PrimitiveWrapper> extends Type.Data<T, P>
    {
        T multiply (cynelia.com.occasio.io.types.data.individual.Number value);
        T remainder(cynelia.com.occasio.io.types.data.individual.Number value);
        T divide   (cynelia.com.occasio.io.types.data.individual.Number value);
    }

    /**
     * A fixed set of options named by strings.
     */
    interface Enum<T extends Type.Enum<T>> extends Type.Comparable<T, PrimitiveWrapper.String>
    {
    }

    /**
     * A value whose members are looked up by name.
     */
    interface Member<T extends Type.Member<T>> extends Type.Any<T>
    {
        Type.Any subscript(java.lang.String key, IUpdatables updatables);
    }
}
