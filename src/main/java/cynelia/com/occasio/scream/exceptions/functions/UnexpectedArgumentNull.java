package cynelia.com.occasio.scream.exceptions.functions;

/**
 * Thrown when a required function argument evaluates to null.
 */
public class UnexpectedArgumentNull extends Exception {

    public UnexpectedArgumentNull(int index) {
        super("Argument " + index + " is null");
    }
}
