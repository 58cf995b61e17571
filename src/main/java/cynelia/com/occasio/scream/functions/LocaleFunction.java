package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.scream.functions.interfaces.Function;

/**
 * Marks a function whose result depends on the device locale (formatting, case, time zones).
 */
public interface LocaleFunction extends Function {
}
