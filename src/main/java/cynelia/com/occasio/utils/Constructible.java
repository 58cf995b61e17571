package cynelia.com.occasio.utils;

/**
 * A definition that builds a new instance of T each time it is constructed.
 */
public interface Constructible<T> {
    T construct();
}
