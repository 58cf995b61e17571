package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

/**
 * Registered function that takes up to a given number of items from a collection, starting at a
 * zero-based index.
 */
public class Slice implements Function
{
  public static final String TYPE = "slice";
  
  
  /**
   * Returns an {@link StaticGenericCollection} containing up to the given length of elements from the start index.
   * 
   * @return the sliced {@link StaticGenericCollection}, {@code null} if there are no values or the start index is past the end
   * @throws InputError if the start index or the length is negative
   * @throws UnexpectedArgumentIndex
   * @throws UnexpectedArgumentNull 
   */
  @Override
  public final StaticGenericCollection execute(IFunctionArguments args, VariableScope scope, IUpdatables updateObserverSubscriptions) throws InputError, UnexpectedArgumentIndex, UnexpectedArgumentNull
  {
    final Collection collection = (Collection)args.get(0);
    final BaseNumber indexValue = (cynelia.com.occasio.io.types.data.individual.Number)args.get(1);
    final BaseNumber lenValue = (cynelia.com.occasio.io.types.data.individual.Number)args.get(2);
    
    // Both checks run before the list is read, so a negative argument fails even for an empty
    // collection.
    if (lenValue.intValue() < 0){
      throw new InputError("Length must not be negative");
    }
    if (indexValue.intValue() < 0){
      throw new InputError("Start index must not be negative");
    }
    
    int index = indexValue.intValue();
    List values = collection.staticValues(updateObserverSubscriptions).getValues();
    // No values or start index past the end: no result
    if (values == null || values.size() <= index){
      return null;
    }
    
    // Clamps to the list end. With 5 values, index 3 and length 10, the end is 5 and two items are
    // returned. A length of 0 gives an empty collection.
    int sliceEnd = index + Math.min(lenValue.intValue(), values.size() - index);
    // subList is a view over the values list, not a copy.
    List result = values.subList(index, sliceEnd);
    
    return new StaticGenericCollection(result);
  }

  @Override
  public void activateFunction() {
    FunctionRegistry.register(this);
  }

  @Override
  public void deactivateFunction() {
    FunctionRegistry.unregister(this);
  }
}
