package cynelia.com.occasio.api.retrofit.multipart;

/**
 * Interface that knows how to retrieve secrets.
 */
public interface SecretProvider {
    /**
     * Returns a secret from this provider.
     *
     * @return The current secret.
     */
    Secret getSecret();
}
