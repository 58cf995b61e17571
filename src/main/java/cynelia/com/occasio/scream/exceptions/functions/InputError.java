package cynelia.com.occasio.scream.exceptions.functions;

/**
 * Thrown by a function whose arguments are present but unusable, such as a negative length.
 */
public class InputError extends Exception {

    public InputError(String message) {
        super(message);
    }

    public InputError(Throwable cause) {
        super(cause);
    }
}
