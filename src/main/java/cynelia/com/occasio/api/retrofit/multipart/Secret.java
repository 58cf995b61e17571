package cynelia.com.occasio.api.retrofit.multipart;

/**
 * Base for any value that can be handed out as raw bytes.
 */
public abstract class Secret {

    /**
     * Returns the secret as a byte array.
     *
     * @return The byte representation of the secret.
     */
    public abstract byte[] getBytes();
}
