/*
 * Defines the creator interfaces that build typed values from parcels, primitive wrappers or
 * JavaScript values, plus the two exceptions those conversions throw. Castable supplies a default
 * cast that hands the work to TypeCasts. PrimitiveCreator adds building from a PrimitiveWrapper,
 * and Any adds building from a JavaScriptValue. Data joins both for data types, and Enum narrows
 * Data to enum types backed by a string primitive.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public interface Creator<T> extends android.os.Parcelable.Creator<T>
{
    class InvalidPrimitive extends cynelia.com.occasio.io.types.InvalidPrimitive
    {
        public InvalidPrimitive()
        {
            super();
        }

        public InvalidPrimitive(java.lang.Throwable throwable)
        {
            super(throwable);
        }
    }

    public static class TypeError extends java.lang.Exception
    {
        public TypeError(java.lang.String message)
        {
            // Every message gets the "invalidName: " prefix, so TypeFactory.createValue("Colour",
            // v) throws with the message "invalidName: Colour".
            super("invalidName: " + message);
        }
    }

    public interface Castable<T>
    {
        /**
         * Converts any value to this creator's type; a value that does not convert gives null.
         */
        default T cast(Type.Any value, VariableScope scope, IUpdatables updatable)
        {
            return TypeCasts.cast(this, value, scope, updatable);
        }
    }

    public interface Enum<T extends Type.Enum<T> & Type.Data<T, PrimitiveWrapper.String>> extends Creator.Data<T>
    {
    }

    public interface Data<T extends Type.Data> extends Creator.PrimitiveCreator<T>, Creator.Any<T>
    {

    }

    public interface PrimitiveCreator<T> extends Creator.Castable<T>
    {
        T withPrimitive(PrimitiveWrapper primitive);
    }

    public interface Any<T extends Type.Any> extends Creator<T>
    {
        T with(JavaScriptValue value) throws InvalidPrimitive;
    }
}
