/*
 * Argument list that holds exactly one value that is already evaluated. It suits callers that pass
 * a function a single fixed argument instead of parse-tree nodes.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;

import java.util.Collections;
import java.util.Iterator;

public class DefinedFunctionArguments implements IFunctionArguments {

    private final Type.Any argument;

    public DefinedFunctionArguments(Type.Any argument) {
        this.argument = argument;
    }

    @Override
    public <T extends Type.Any> T get(int i) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        T req = getOptional(i);
        // A stored null passes getOptional but is rejected here as UnexpectedArgumentNull(0).
        if (req == null) {
            throw new UnexpectedArgumentNull(i);
        }
        return req;
    }

    @Override
    public <T extends Type.Any> T getOptional(int i) throws UnexpectedArgumentIndex {
        switch (i) {
            case 0:
                // The cast to T is unchecked. A type mismatch surfaces as ClassCastException where
                // the caller assigns the result.
                return (T) argument;
            default:
                // Every index other than 0, negatives included, throws with 1 as the available
                // count.
                throw new UnexpectedArgumentIndex(i, 1);
        }
    }

    @Override
    public Iterator<Type.Any> iterator() {
        return Collections.singleton(argument).iterator();
    }

    @Override
    public int getArgsCount() {
        return 1;
    }
}
