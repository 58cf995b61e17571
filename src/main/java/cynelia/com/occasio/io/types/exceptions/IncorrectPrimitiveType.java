package cynelia.com.occasio.io.types.exceptions;

/**
 * The wrapped primitive has the wrong kind for the type being built, for example a Number where a
 * Colour string is due.
 */
public class IncorrectPrimitiveType extends RuntimeException
{
    public IncorrectPrimitiveType()
    {
        super("IncorrectPrimitiveType");
    }
}
