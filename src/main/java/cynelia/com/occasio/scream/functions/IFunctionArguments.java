/*
 * Contract for a function's positional arguments. get requires a non-null value, getOptional may
 * return null, both throw UnexpectedArgumentIndex for an index out of range, and iteration visits
 * every argument in order.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;

public interface IFunctionArguments extends Iterable<Type.Any> {

    <T extends Type.Any> T get(int i) throws UnexpectedArgumentIndex, UnexpectedArgumentNull;

    <T extends Type.Any> T getOptional(int i) throws UnexpectedArgumentIndex;

    int getArgsCount();
}
