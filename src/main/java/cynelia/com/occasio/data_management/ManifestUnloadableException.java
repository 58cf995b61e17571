package cynelia.com.occasio.data_management;

/**
 * A bundle's manifest.json is missing or is not a valid manifest.
 */
public class ManifestUnloadableException extends Exception {
    public ManifestUnloadableException() {
        super();
    }
}
