/*
 * Removes duplicate values from a collection, keeping the first occurrence of each in its original
 * position, and returns the result as a new static collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class Unique implements Function
{
  public static final String TYPE = "unique";
  public static final String TAG = "Unique";
  
  @Override
  public Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updateObserverSubscriptions) throws UnexpectedArgumentIndex, UnexpectedArgumentNull
  {
    // The first argument must be a Collection, or the cast throws ClassCastException.
    final Collection collection = (Collection)args.get(0);
    
    final List values = collection.staticValues(updateObserverSubscriptions).getValues();
    //using treeSet does not ensure proper order of items
    final LinkedHashSet set = new LinkedHashSet(values);
    // LinkedHashSet compares items by equals and hashCode and keeps insertion order, so a, b, a, c
    // becomes a, b, c; copying it into an ArrayList gives the result collection an indexed list.
    final ArrayList list = new ArrayList(set);
    
    return new StaticGenericCollection(list);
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
