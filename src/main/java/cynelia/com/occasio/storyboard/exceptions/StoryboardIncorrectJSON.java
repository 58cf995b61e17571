package cynelia.com.occasio.storyboard.exceptions;

/**
 * Thrown when a storyboard interface or relation in the JSON is missing a required value.
 */
public class StoryboardIncorrectJSON extends Exception {
    public StoryboardIncorrectJSON(String message) {
        super(message);
    }
}
