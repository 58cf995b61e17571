/*
 * Adds up every Money among its arguments, including Money values found directly inside collection
 * arguments, and returns null when none is found. Null acts as an identity in the pairwise sum, so
 * the first Money seen becomes the starting total. Arguments of any other type are skipped.
 * Amounts are added as given whatever their currency; a mismatch only logs a warning, and the
 * result keeps the left operand's currency.
 */
package cynelia.com.occasio.scream.functions.general;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collection;

public class MoneySum implements Function
{
    public final static String TYPE = "moneySum";
    public final static String TAG  = "MoneySum";

    @Override
    public final Type.Any execute(IFunctionArguments args,
                                  VariableScope scope,
                                  IUpdatables updatables)
    {
        // Stays null until the first Money is found, so an argument list with no Money returns
        // null.
        Money ret = null;
        for (Type.Any item : args)
        {
            // For example, arguments Money(GBP, 5), a collection of [Money(GBP, 2), some text] and
            // a number give GBP 7. Only the collection's top-level values are summed, and its
            // static values are fetched with the caller's updatables.
            if (item instanceof Money)
                ret = sum(ret, (Money) item);
            else if (item instanceof cynelia.com.occasio.scream.schema.collections.Collection)
                ret = sum(ret, sum(((cynelia.com.occasio.scream.schema.collections.Collection) item).staticValues(updatables).getValues()));
        }

        return ret;
    }

    private static Money sum(Money a,
                             Money b)
    {
        // Return whichever is not null, or if both are null, null
        if (null == a || null == b)
        {
            if (null != a)
                return a;
            else if (null != b)
                return b;
            else
                return null;
        }
        else    // Neither is null, return the sum
        {
            // With a mismatch the currency of a wins, e.g. GBP 5 plus EUR 3 yields GBP 8 after the
            // warning.
            if (!a.getCurrency().equals(b.getCurrency()))
                Log.w(TAG, "incompatible currencies");
            return new Money(a.getCurrency(), a.getAmount()+b.getAmount());
        }
    }

    /**
     * Non-Money entries, nested collections included, are skipped; an empty collection or one
     * without Money yields null, which the outer sum treats as nothing to add.
     */
    private static Money sum(Collection<? extends Type.Any> collection)
    {
        Money ret = null;
        for (Type.Any value : collection)
        {
            if (value instanceof Money)
                ret = sum(ret, (Money)value);
        }

        return ret;
    }

    @Override
    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }
}
