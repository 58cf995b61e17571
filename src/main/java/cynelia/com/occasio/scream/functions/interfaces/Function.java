package cynelia.com.occasio.scream.functions.interfaces;

import cynelia.com.occasio.scream.functions.Callable;

/**
 * A built-in expression function, created by ScreamFunctionFactory from its tag.
 */
public interface Function extends Callable {
}
