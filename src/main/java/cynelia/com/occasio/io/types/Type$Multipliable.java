package cynelia.com.occasio.io.types;

/**
 * Arithmetic with a plain Number operand; each result is typed as T.
 */
public interface Type.Multipliable<T extends Type.Multipliable<T, P>, P extends PrimitiveWrapper> extends Type.Data<T, P>
{
    T multiply (cynelia.com.occasio.io.types.data.individual.Number value);
    T remainder(cynelia.com.occasio.io.types.data.individual.Number value);
    T divide   (cynelia.com.occasio.io.types.data.individual.Number value);
}
