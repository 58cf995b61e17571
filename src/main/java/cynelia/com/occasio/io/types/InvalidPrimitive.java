package cynelia.com.occasio.io.types;

/**
 * A JSON or JavaScript value that cannot form a primitive or the requested type.
 * Creator.InvalidPrimitive is this same error as thrown by the creators.
 */
public class InvalidPrimitive extends java.lang.Exception
{
    public InvalidPrimitive()
    {
        super("InvalidPrimitive");
    }

    public InvalidPrimitive(java.lang.Throwable throwable)
    {
        super(throwable);
    }
}
