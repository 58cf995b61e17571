/*
 * Runs a keyword search over a record collection and returns the records that match every word of
 * the search text, ordered by score. The text from argument 0 is split into words, and the record
 * collection from argument 1 produces a search result that is queried once per word. The per-word
 * maps of scored records are intersected, so only records found for every word remain, each
 * keeping its highest score. The remaining records are sorted with sortSet and wrapped in a static
 * record collection for the same entity.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection;
import cynelia.com.occasio.scream.schema.collections.EmptyCollection;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Search implements Function {
    public static final String TYPE = "keywordSearch";
    public static final String TAG = "Search";
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        BaseText searchText = (Text) args.get(0);
        DynamicRecordCollection searchCollection = (DynamicRecordCollection) args.get(1);
        List<String> sentence = DynamicRecordCollection.Search.ScoredNode.Type.splitSentence(searchText.getText());
        DynamicRecordCollection.Search.Result searchObject = searchCollection.search(scope, updatables);
        // Null means no word has been processed yet, which is different from an empty map, meaning
        // no record can match.
        Map intersectionResults = null;
        for (String word : sentence) {
            DynamicRecordCollection.Search.Result searchResult = searchObject.search(word);
            //search didn't find anything for this word
            if (searchResult == null) {
                //intersection can never happen so return empty
                intersectionResults = Collections.emptyMap();
                break;
            }
            Map results = searchResult.getAllScoredRecords();
            //intersect this results with previous results
            if (intersectionResults == null) {
                intersectionResults = results;
                continue;
            }
            //get the intersection of this search on the results from before, keeping the higher score of the keys both sets have in common
           intersectionResults = MapMerger.mergeCommonKeys(intersectionResults, results, new MapMerger.ConflictResolver<Integer>() {
               @Override
               public Integer resolve(Integer v1, Integer v2) {
                   return Math.max(v1, v2);
               }
           });
        }
        // Null here means the text split into no words; that case and an empty intersection both
        // give an empty collection.
        if (intersectionResults == null || intersectionResults.isEmpty()) {
            return new EmptyCollection<>();
        }
        return new StaticRecordCollection(searchCollection.getEntity(), DynamicRecordCollection.Search.Result.sortSet(intersectionResults));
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
