/*
 * Sorts a collection's values by keys that a script closure computes for each item, and returns
 * them as a new static collection. execute takes the collection and the closure, sortList first
 * runs getSortPairs to evaluate the closure once per item into a map, then sort orders the list
 * with a comparator that only reads that map. Computing the keys up front means the closure runs
 * once per item rather than on every comparison.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Sort implements Function
{
  public static final String TYPE = "sort";
  public static final String TAG = "Sort";
  
  /**
   * Runs the closure once per item. Items whose result is null or not a Type.Comparable get no
   * entry. Items that are equal as HashMap keys share one entry, and the last result wins.
   */
  private static <A extends Type.Any> HashMap<A, Type.Comparable> getSortPairs(List<A> allValues, Closure sortClosure, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex {
    HashMap<A, Type.Comparable> sortPairs = new HashMap<>();
    
    for(A value: allValues){
      Type.Any result = sortClosure.execute(new DefinedFunctionArguments(value), variableScope, iUpdatables);
      if(result != null && result instanceof Type.Comparable){
        sortPairs.put(value, (Type.Comparable)result);
      }
    }
    
    return sortPairs;
  }
  
  /**
   * Sorts allValues in place with Collections.sort, which is stable, so items with equal keys or
   * with no key keep their input order. Example: items keyed 3, none and 1 end up in the order
   * none, 1, 3.
   */
  private static <A extends Type.Any> void sort(List<A> allValues, HashMap<A, Type.Comparable> sortPairs) {
    Collections.sort(allValues, new Comparator<A>(){
      @Override
      public int compare(final A a, final A b) {
        // Lookups go through the item's equals and hashCode, so an item whose key was never stored
        // reads as null here.
        final Type.Comparable aComparable = sortPairs.get(a);
        final Type.Comparable bComparable = sortPairs.get(b);
        
        // NULL => first
        if(aComparable == null && bComparable != null) return -1;
        // NULL => first
        if(aComparable != null && bComparable == null) return 1;
        // NULL == NULL => same
        if(aComparable == null && bComparable == null) return 0;
        
        // Two keys that are neither less nor greater than each other fall through to 0 and count
        // as equal.
        if(aComparable.isLessThan(bComparable)) return -1;
        if(aComparable.isGreaterThan(bComparable)) return 1;
        
        return 0;
      }
    });
  }
  
  private static <A extends Type.Any> void sortList(List<A> allValues, Closure sortClosure, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex {
    sort(allValues, getSortPairs(allValues, sortClosure, variableScope, iUpdatables));
  }

  /**
   * Sorts the collection's values by the results of the sort closure.
   * 
   * @return the sorted values as a collection
   * @throws UnexpectedArgumentIndex
   * @throws UnexpectedArgumentNull 
   */
  @Override
  public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updateObserverSubscriptions) throws UnexpectedArgumentIndex, UnexpectedArgumentNull
  {
    final Collection collection = (Collection)args.get(0);
    // The second argument must be a Closure, or the cast throws ClassCastException.
    final Closure sortClosure = (Closure)args.get(1);
    
    // The list returned by getValues is sorted and then wrapped in the result as it is; no copy is
    // made here.
    final List values = collection.staticValues(updateObserverSubscriptions).getValues();
    sortList(values, sortClosure, scope, updateObserverSubscriptions);
    
    return new StaticGenericCollection(values);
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
