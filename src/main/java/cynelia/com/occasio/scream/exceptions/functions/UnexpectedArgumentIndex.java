package cynelia.com.occasio.scream.exceptions.functions;

/**
 * Thrown when a function reads an argument index outside the arguments it was given.
 */
public class UnexpectedArgumentIndex extends Exception {

    public UnexpectedArgumentIndex(int index, int argCount) {
        super("Argument index " + index + " is out of range for " + argCount + " argument(s)");
    }
}
