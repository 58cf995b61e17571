package cynelia.com.occasio.io.types;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The one cast behind every creator's cast: converts a value to the creator's type without calling
 * back into the creator's cast.
 */
public final class TypeCasts
{
    private TypeCasts() {}

    /**
     * A null value gives null. A value already of the creator's type is returned as it is; a data
     * value is rebuilt from its primitive form by a primitive creator (a Number or an Enum as Text,
     * a Text as an Enum...). A value whose primitive does not fit gives null. A plain Castable, that
     * names no type, gets the value unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Creator.Castable<T> target, Type.Any value, VariableScope scope, IUpdatables updatables)
    {
        if (value == null)
        {
            return null;
        }

        if (target instanceof android.os.Parcelable.Creator)
        {
            final Object array = ((android.os.Parcelable.Creator<?>) target).newArray(0);
            if (array != null && array.getClass().getComponentType().isInstance(value))
            {
                return (T) value;
            }
        }
        else if (!(target instanceof Creator.PrimitiveCreator))
        {
            return (T) value;
        }

        if (target instanceof Creator.PrimitiveCreator && value instanceof Type.Data)
        {
            final PrimitiveWrapper primitive = ((Type.Data<?, ?>) value).getPrimitiveWrapper();
            if (primitive != null)
            {
                try
                {
                    return ((Creator.PrimitiveCreator<T>) target).withPrimitive(primitive);
                }
                catch (IncorrectPrimitiveType | CorruptPrimitive e)
                {
                    return null;
                }
            }
        }
        return null;
    }
}
