package cynelia.com.occasio.javascript.exceptions;

/**
 * Raised when the script library lacks something the runtime asks for, such as an entry of
 * Occasio.Types.
 */
public class JavaScriptError extends Exception {
    public JavaScriptError(final String message) {
        super(message);
    }
}
