package cynelia.com.occasio.io.property;

/**
 * Runs an applier now and again whenever a value it read changes, for as long as the owner lives.
 */
public interface Appliable {
    void apply(AbstractApplier applier);
}
