package cynelia.com.occasio.scream.functions.collections;

import android.util.SparseIntArray;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Registered function that reorders a collection in a way fixed by each item's hashcode, its
 * occurrence count and the shared seed, so the same input and seed always give the same order.
 */
public class Shuffle implements Function
{
  public static final String TYPE = "shuffle";
  public static final String TAG = "Shuffle";
  
  /*
  Algorithm:
  
  For each item, according to its hashcode, check an integer that counts how many times an item with that hashcode was already seen.
  Seed a random number generator with the hashcode, call nextInt() and add this occurrence count: Salt = nextInt + modifier
  XOR the salt with the public seed, seed a second random number generator with it and call nextInt() to get an arbitrary sort number.
  Add this to a list: (item, sort #)
  When finished, sort the list by the sort numbers and build a new collection in that order.
  */
  
  public static class AnyTypeWithSort<AnyType extends Type.Any> {
    private final AnyType anyType;
    private final int order;

    public AnyTypeWithSort(AnyType anyType, int order) {
      this.anyType = anyType;
      this.order = order;
    }
  }

  @Override
  public final Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull
  {
    final Collection collection = (Collection)iFunctionArguments.get(0);
    
    return shuffle(collection, variableScope, iUpdatables);
  }

  private <AnyType extends Type.Any<AnyType>> StaticGenericCollection<AnyType> shuffle(Collection<?, AnyType> collection, VariableScope variableScope, IUpdatables iUpdatables) {
    List<AnyType> collectionValues = collection.staticValues(iUpdatables).getValues();
    // Counts are keyed by hashcode and local to this call, so every call starts again from zero.
    SparseIntArray hashcodeModifiers = new SparseIntArray();
    
    List<AnyTypeWithSort<AnyType>> itemsWithSort = new ArrayList<>();
    for(AnyType anyType: collectionValues) {
      // Get the hashcode for this item
      final int itemHashcode = anyType.hashCode();
      
      // Salt derived from the hashcode plus this occurrence number, so duplicates get different sort numbers
      final int currentHashcodeValue = new Random(itemHashcode).nextInt() + getFrequencyModifier(itemHashcode, hashcodeModifiers);
      
      // Generate a sort number for this item
      final int sortNumber = new Random(
        // XOR against public seed to fiddle sort
        currentHashcodeValue ^ SeedSingleton.getInstance().getSeed()).nextInt();
      
      // The sort number is kept with the item so it is computed only once per item, not on every
      // comparison.
      itemsWithSort.add(new AnyTypeWithSort(anyType, sortNumber));
    }

    // Orders by ascending sort number. Collections.sort is stable, so items with equal sort
    // numbers keep their input order.
    Collections.sort(itemsWithSort, new Comparator<AnyTypeWithSort<AnyType>>() {
      @Override
      public int compare(AnyTypeWithSort<AnyType> item1, AnyTypeWithSort<AnyType> item2) {
        int result = 0;
        if (item1.order > item2.order) {
          result = 1;
        } else if (item2.order > item1.order) {
          result = -1;
        } else if (item1.order == item2.order) {
          result = 0;
        }
        return result;
      }
    });

    List<AnyType> result = new ArrayList<>();
    for(AnyTypeWithSort item: itemsWithSort) {
      result.add((AnyType)item.anyType);
    }

    return new StaticGenericCollection(result);
  }

  /**
   * Returns how many earlier items shared this hashcode. For three items with hashcode h this
   * returns 0, 1 and 2.
   */
  private int getFrequencyModifier(int itemHashcode, SparseIntArray hashcodeModifiers) {
    int currentFrequency = hashcodeModifiers.get(itemHashcode, 0);
    
    // Increase count for next time
    hashcodeModifiers.put(itemHashcode, currentFrequency + 1);
    
    // Return the current frequency
    return currentFrequency;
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
