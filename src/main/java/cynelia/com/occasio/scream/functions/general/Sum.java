package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds up every Number argument, plus every Number item inside any Collection argument. Other
 * values are skipped, and the result is null when no Number is found at all.
 */
public class Sum implements Function
{
    public final static String TYPE = "sum";

    public final Number execute(IFunctionArguments args,
                                VariableScope scope,
                                IUpdatables updatables)
    {
        List<Number> numbers = numbers(args, updatables);
        if (numbers.isEmpty())
            return null;

        double sum = 0;
        for (Number number : numbers)
            sum += number.doubleValue();
        return new Number(sum);
    }

    /**
     * The Number arguments and the Number items of the Collection arguments, in argument order.
     */
    static List<Number> numbers(IFunctionArguments args,
                                IUpdatables updatables)
    {
        List<Number> numbers = new ArrayList<>();
        for (Type.Any item : args)
        {
            if (item instanceof Number)
                numbers.add((Number) item);
            else if (item instanceof cynelia.com.occasio.scream.schema.collections.Collection)
            {
                for (Object value : ((cynelia.com.occasio.scream.schema.collections.Collection) item).staticValues(updatables).getValues())
                {
                    if (value instanceof Number)
                        numbers.add((Number) value);
                }
            }
        }
        return numbers;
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
