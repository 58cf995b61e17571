package cynelia.com.occasio.io.types;

/**
 * Each implementer decides what dispose releases and whether calling it twice is allowed.
 */
public interface Disposable
{
    void dispose();
}
