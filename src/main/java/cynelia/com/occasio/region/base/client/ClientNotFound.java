package cynelia.com.occasio.region.base.client;

/**
 * The beacon client in use is not the one a scanning service or receiver belongs to.
 */
public class ClientNotFound extends Exception {
    public ClientNotFound() {
        super();
    }
}
