package cynelia.com.occasio.api.retrofit.multipart;

/**
 * An API credential, comprising of an identifier and a key.
 */
public abstract class ApiCredential extends Secret{
    /** Identifier of the key */
    public abstract String getIdentifier();

    /** Opaque key. */
    public abstract String getKey();
}
