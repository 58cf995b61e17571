package cynelia.com.occasio.ui.exceptions;

/**
 * Errors met while building the presentation (interfaces, templates, objects) from JSON.
 */
public class PresentationError {
    public static class InvalidJSON extends Exception {
        public InvalidJSON(String message) {
            super(message);
        }
    }
}
