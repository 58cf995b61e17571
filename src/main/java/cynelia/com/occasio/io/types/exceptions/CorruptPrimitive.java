package cynelia.com.occasio.io.types.exceptions;

/**
 * The wrapped primitive has the right kind but its content cannot be parsed.
 */
public class CorruptPrimitive extends RuntimeException
{
    public CorruptPrimitive()
    {
        super("CorruptPrimitive");
    }

    public CorruptPrimitive(String message)
    {
        super(message);
    }

    public CorruptPrimitive(Throwable cause)
    {
        super(cause);
    }
}
