/*
 * Builds a live view over one entity's records from a JSON definition. evaluateStaticValues takes
 * the entity's records from the schema, keeps the ones the Filter node accepts and then orders
 * them with Sort. mCacheObserver caches that result, and staticValues hands it out. Search builds
 * a character trie from words in each record's node values on top of that cached list, and
 * mSearchCacheObserver caches the trie separately. Each cache signals its own UpdateManager, which
 * callers subscribe to through the UpdatingType added to their refresher. search() must store its
 * scope before the search cache is read.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.LruCache;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.utils.MapConstructor;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRecordCollection implements Collection.RecordCollection<DynamicRecordCollection> {
	private static final String TAG = "DynamicRecordCollection";
	/**
	 * Per-record predicate. Each record gets its own constructed node and scope, cached so later
	 * passes reuse them.
	 */
	private static class Filter {
		private static class RecordFilter {
			private final Node node;
			private final VariableScope variableScope;

			/**
			 * Any result that is not a Bool, including null, rejects the record instead of
			 * throwing.
			 */
			private boolean filter(IUpdatables updatables) {
				Type.Any any = node.value(variableScope, updatables);

				if(any instanceof Bool) {
					return ((Bool) any).getValue();
				} else {
					return false;
				}
			}

			/**
			 * Builds a fresh node for this record and a root scope in which the definition's
			 * variable name resolves to this record alone.
			 */
			private RecordFilter(Node.Definition definition, String variable, Record record) {
				node = definition.construct();
				Map<String, Record> variables = new HashMap<>();
				variables.put(variable, record);
				variableScope = new VariableScope(null, variables);
			}
		}

		private final LruCache<Record, RecordFilter> cache = new LruCache<>(4194304);
		private final Definition definition;

		/**
		 * Keeps input order: records whose node gives true are copied into a new list, and the
		 * input collection is not changed.
		 */
		public LinkedList<Record> filter(java.util.Collection<Record> records, IUpdatables updatables) {
			LinkedList<Record> out = new LinkedList<>();

			for(Record record : records) {
				if(filter(record, updatables)) {
					out.add(record);
				}
			}

			return out;
		}

		private Filter(Definition definition) {
			this.definition = definition;
		}

		/**
		 * Finds or lazily creates this record's evaluator. The updatables are passed on every call
		 * and are not stored in the cache.
		 */
		private boolean filter(Record record, IUpdatables updatables) {
			RecordFilter recordFilter = cache.get(record);

			if(recordFilter == null) {
				recordFilter = new RecordFilter(definition.node, definition.variable, record);
				cache.put(record, recordFilter);
			}

			return recordFilter.filter(updatables);
		}

		private static class Definition {
			private final String variable;
			private final Node.Definition node;

			private Filter construct() {
				return new Filter(this);
			}

			/**
			 * "variable" is the name the node expression uses for the record. "node" is the
			 * expression parsed by NodeDefinitionParser.
			 */
			private Definition(JSONObject json) throws UnknownNodeType, JSONException {
				variable = json.optString("variable");

				if(variable == null) {
					throw new JSONException("Filter variable is not a string");
				}

				node = NodeDefinitionParser.parse(json.optJSONObject("node"));
			}
		}
	}

	public static class Search {
		public static class ScoredNode {
			public enum Type {
				/**
				 * Words keeps the whole value as one group. CommaSeparated makes one group per
				 * comma-separated part, e.g. "red apple, green" gives [[red, apple], [green]].
				 */
				Words { @Override public List<List<String>> splitString(String input) {
					return Collections.singletonList(Type.splitSentence(input));
				}},
				CommaSeparated {  @Override public List<List<String>> splitString(String input) {
					String[] split = input.split(",");
					List<List<String>> out = new ArrayList<>();
					for(String part : split) {
						out.add(Type.splitSentence(part));
					}
					return out;
				}};

				/**
				 * Null or unrecognized names give null instead of throwing.
				 */
				private static Type getFromString(String type) {
					if(type == null) {
						return null;
					} else {
						switch(type) {
							case "words": return Words;
							case "comma_separated": return CommaSeparated;
							default: return null;
						}
					}
				}

				// Splits into lower-cased words, keeping only letters and digits.
				public static List<String> splitSentence(String sentence) {
					BreakIterator breakIterator = BreakIterator.getWordInstance();
					breakIterator.setText(sentence);
					List<String> splitWords = new ArrayList<>();
					// Each pass takes the span between two consecutive boundaries, and the loop
					// ends when next() returns DONE.
					int lastIndex = breakIterator.first();
					while (BreakIterator.DONE != lastIndex) {
						int firstIndex = lastIndex;
						lastIndex = breakIterator.next();
						if (lastIndex != BreakIterator.DONE) {
							String word = sentence.substring(firstIndex, lastIndex);
							String letters = null;
							for(int k = 0; k < word.length(); k++) {
								char lowerCharacter = Character.toLowerCase(word.charAt(k));
								if (Character.isLetterOrDigit(lowerCharacter)) {
									letters = (letters == null? "" : letters) + lowerCharacter;
								}
							}
							// Spans with no letter or digit leave letters null and are dropped.
							// For example, "Hello, World 42!" yields the spans Hello, comma,
							// space, World, space, 42 and !, which gives [hello, world, 42].
							if(letters != null) {
								splitWords.add(letters);
							}
						}
					}
					return splitWords;
				}

				public abstract List<List<String>> splitString(String input);
			}

			/**
			 * score applies to every word produced from node, and type chooses how node's text is
			 * split.
			 */
			private static class Definition {
				private final int score;
				private final Type type;
				private final Node.Definition node;

				private ScoredNode construct() {
					return new ScoredNode(this);
				}

				private Definition(JSONObject json) throws UnknownNodeType {
					score = json.optInt("score");
					type = Type.getFromString(json.optString("type"));
					node = NodeDefinitionParser.parse(json.optJSONObject("node"));
				}
			}

			private final Definition definition;
			private final Node node;

			public Node getNode() { return node; }
			public int getScore() {
				return definition.score;
			}
			public Type getType() { return definition.type; }

			private ScoredNode(Definition definition) {
				this.definition = definition;
				this.node = definition.node.construct();
			}
		}

		/**
		 * One trie node. results maps the next character to a child node, and records holds the
		 * records with a word ending exactly here, each with its best score for that word.
		 */
		public static class Result {
			private final Map<Character, Result> results = new HashMap<>();
			private final HashMap<Record, Integer> records = new HashMap<>();

			private void put(Character c, Result result) {
				results.put(c, result);
			}

			/**
			 * Orders by score, highest first. Distinct scores are sorted high to low, then each
			 * score emits its records in map iteration order, e.g. {A=5, B=9, C=5} gives B, then A
			 * and C in either order.
			 */
			public static List<Record> sortSet(Map<Record, Integer> scores) {
				List<Integer> allScores = new ArrayList<>(new HashSet<>(scores.values()));

				Collections.sort(allScores, new Comparator<Integer>() {
					@Override
					public int compare(Integer o1, Integer o2) {
						return o1 > o2? -1 : o1 == o2? 0 : 1;
					}
				});

				List<Record> sortedRecords = new ArrayList<>();

				for(int score : allScores) {
					for(Map.Entry<Record, Integer> entry : scores.entrySet()) {
						if(entry.getValue() == score) {
							sortedRecords.add(entry.getKey());
						}
					}
				}

				return sortedRecords;
			}

			/**
			 * Collects this node and its whole subtree, so a prefix node yields every record with
			 * a word starting with that prefix. A record found more than once keeps its highest
			 * score.
			 */
			public Map<Record, Integer> getAllScoredRecords() {
				Map<Record, Integer> scores = new HashMap<>(records);

				for(Result result : results.values()) {
					scores = MapMerger.merge(scores, result.getAllScoredRecords(), new MapMerger.ConflictResolver<Integer>() {
						@Override
						public Integer resolve(Integer first, Integer second) {
							return Math.max(first, second);
						}
					});
				}

				return scores;
			}

			/**
			 * Follows one child per query character. Returns null for a null or empty query, or
			 * when some character has no child. For example, "ca" reaches the a under c, whose
			 * subtree covers both "cat" and "car".
			 */
			public Result search(String query) {
				if(query != null && query.length() > 0) {
					Result cur = this;
					for(int i = 0; i < query.length(); i++) {
						char c = query.charAt(i);
						if(cur != null) {
							cur = cur.results.get(c);
						}
					}
					return cur;
				} else {
					return null;
				}
			}

			private Result() { }

			/**
			 * Keeps the best score per record, so a later put with a lower or equal score is
			 * ignored.
			 */
			private void put(Record record, int score) {
				if(!records.containsKey(record) || score > records.get(record)) {
					records.put(record, score);
				}
			}
		}

		/**
		 * The split words of one node value, paired with that node's score.
		 */
		private static class ScoredKeys {
			private final List<List<String>> keys;
			private final int score;

			private ScoredKeys(List<List<String>> keys, int score) {
				this.keys = keys;
				this.score = score;
			}
		}

		private static class Definition {
			private final String variable;
			private final List<ScoredNode.Definition> nodes;

			private Search construct() {
				return new Search(this);
			}

			/**
			 * "variable" is the name each node uses for the record, and "nodes" lists the scored
			 * nodes in order.
			 */
			private Definition(JSONObject json) throws UnknownNodeType {
				variable = json.optString("variable");

				nodes = new ArrayList<>();

				JSONArray jsonNodes = json.optJSONArray("nodes");

				for(int i = 0; i < jsonNodes.length(); i++) {
					nodes.add(new ScoredNode.Definition(jsonNodes.optJSONObject(i)));
				}
			}
		}

		private final Definition definition;

		/**
		 * Rebuilds the trie from scratch on each call. A child of the caller's scope binds the
		 * variable to each record in turn, so nodes can also read outer variables. Every node must
		 * evaluate to a Text, or the cast throws.
		 */
		private Result search(List<Record> records, IUpdatables updatables, VariableScope variableScope) {
			VariableScope scope = new VariableScope(variableScope);

			Map<Record, List<ScoredKeys>> recordNodes = new HashMap<>();

			for(Record r : records) {
				// Nodes are evaluated on every pass, so edited fields are picked up and the
				// updatables are registered again.
				List<ScoredKeys> scoredKeys = new ArrayList<>();

				// The same scope object is reused for every record, so it is rebound before that
				// record's nodes are evaluated.
				scope.setVariableValueForName(definition.variable, r);

				for(ScoredNode.Definition scoredNode : definition.nodes) {
					Node node = scoredNode.node.construct();
					Text nodeValue = (Text) node.value(scope, updatables);
					List<List<String>> keys = scoredNode.type.splitString(nodeValue.getText());
					scoredKeys.add(new ScoredKeys(keys, scoredNode.score));
				}

				recordNodes.put(r, scoredKeys);
			}

			// Build a character trie; each key's last character holds the record and its score.
			Result result = new Result();

			for(Map.Entry<Record, List<ScoredKeys>> entry : recordNodes.entrySet()) {
				for(ScoredKeys scoredKeys : entry.getValue()) {
					for(List<String> keyWords : scoredKeys.keys) {
						for(String key : keyWords) {
							Result cur = result;
							for(int i = 0; i < key.length(); i++) {
								char c = key.charAt(i);
								Result next = cur.results.get(c);

								if(next == null) {
									next = new Result();
									cur.put(c, next);
								}

								cur = next;

								// Only the last character stores the record, so "cat" marks the t
								// node and not c or a. Prefixes reach it through
								// getAllScoredRecords.
								if(i == key.length() - 1) {
									cur.put(entry.getKey(), scoredKeys.score);
								}
							}
						}
					}
				}
			}

			return result;
		}

		private Search(Definition definition) {
			this.definition = definition;
		}
	}

	private static class Sort {
		/**
		 * apply receives whether the first value is the smaller one and returns the comparator
		 * sign. Ascend gives -1 and puts the smaller first; Descend gives 1 and puts it last.
		 */
		public enum Direction {
			Ascend { @Override protected int apply(boolean ascended) { return ascended? -1 : 1; } },
			Descend { @Override protected int apply(boolean ascended) { return ascended? 1 : -1; } };

			private static Direction getFromString(String direction) {
				switch(direction) {
					case "ascend": return Ascend;
					case "descend": return Descend;
					// Any other string, including a missing key, throws.
					default: throw new EnumConstantNotPresentException(Direction.class, direction);
				}
			}

			protected abstract int apply(boolean ascended);
		}

		private static class DirectionalNode {
			private final Node node;

			private DirectionalNode(Definition definition) {
				node = definition.nodeDefinition.construct();
			}

			/**
			 * One sort key: a node expression and its own direction.
			 */
			private static class Definition implements Constructible<DirectionalNode> {
				private final Node.Definition nodeDefinition;
				private final Direction direction;

				private Definition(JSONObject json) throws UnknownNodeType {
					nodeDefinition = NodeDefinitionParser.parse(json.optJSONObject("node"));
					direction = Direction.getFromString(json.optString("direction"));
				}

				@Override
				public DirectionalNode construct() {
					return new DirectionalNode(this);
				}
			}
		}


		/**
		 * Per-record evaluator holding one constructed node per sort key. All its nodes share a
		 * scope that binds the variable to the record.
		 */
		private static class RecordComparator {
			private final VariableScope variableScope;
			private final List<DirectionalNode> directionalNodes;

			/**
			 * The node must evaluate to a Type.Comparable or null, or the cast throws.
			 */
			private Type.Comparable comparable(int which, IUpdatables updatables) {
				return (Type.Comparable) directionalNodes.get(which).node.value(variableScope, updatables);
			}

			/**
			 * Nodes are built in definition order, so index i matches
			 * definition.directionalNodes.get(i).
			 */
			private RecordComparator(List<DirectionalNode.Definition> directionalNodes, String variable, Record record) {
				Map<String, Record> variables = new HashMap<>();
				variables.put(variable, record);
				this.variableScope = new VariableScope(null, variables);
				this.directionalNodes = MapConstructor.constructAll(directionalNodes);
			}
		}

		private static class Definition {
			private final String variable;
			private final Direction defaultDirection;
			private final List<DirectionalNode.Definition> directionalNodes;

			private Sort construct() {
				return new Sort(this);
			}

			/**
			 * defaultDirection is used only to order ties after every key compares equal. The
			 * nodes array is required.
			 */
			private Definition(JSONObject json) throws UnknownNodeType, JSONException {
				variable = json.optString("variable");
				defaultDirection = Direction.getFromString(json.optString("direction"));

				JSONArray jsonDirectionalNodes = json.optJSONArray("nodes");

				if(variable == null || jsonDirectionalNodes == null) {
					throw new JSONException("Sort variable is not a string, or nodes is not an array");
				}

				directionalNodes = new ArrayList<>();

				for(int i = 0; i < jsonDirectionalNodes.length(); i++) {
					directionalNodes.add(new DirectionalNode.Definition(jsonDirectionalNodes.optJSONObject(i)));
				}
			}
		}

		/**
		 * Nulls sort after values in Ascend and before them in Descend. With valueOne set and
		 * valueTwo null, apply(true) gives -1 for Ascend and 1 for Descend.
		 */
		private static int compare(Direction direction, Type.Comparable valueOne, Type.Comparable valueTwo) {
			if(valueOne != null && valueTwo != null) {
				if(valueOne.isEqualTo(valueTwo)) {
					return 0;
				} else {
					return direction.apply(valueOne.isLessThan(valueTwo));
				}
			} else if(valueOne == null && valueTwo == null) {
				return 0;
			} else if(valueOne != null) {
				return direction.apply(true);
			} else {
				return direction.apply(false);
			}
		}

		private final LruCache<Record, RecordComparator> cache = new LruCache<>(4194304);
		private final Definition definition;

		/**
		 * Sorts a copy, leaving records unchanged so it can serve as the reference order for
		 * tie-breaking by position.
		 */
		public LinkedList<Record> sort(LinkedList<Record> records, IUpdatables updatables) {
			LinkedList<Record> out = new LinkedList<>(records);

			try {
				Collections.sort(out, new Comparator<Record>() {
					@Override
					public int compare(Record o1, Record o2) {
						// Comparators are created lazily and cached per record, so nodes are
						// constructed once per record. Their values are still evaluated on every
						// comparison.
						RecordComparator recordComparatorOne = Sort.this.cache.get(o1);

						if(recordComparatorOne == null) {
							recordComparatorOne = new RecordComparator(definition.directionalNodes, definition.variable, o1);
							Sort.this.cache.put(o1, recordComparatorOne);
						}

						RecordComparator recordComparatorTwo = Sort.this.cache.get(o2);

						if(recordComparatorTwo == null) {
							recordComparatorTwo = new RecordComparator(definition.directionalNodes, definition.variable, o2);
							Sort.this.cache.put(o2, recordComparatorTwo);
						}

						// Keys are compared in order, and the first non-zero result decides. Later
						// keys only break ties.
						for(int i = 0; i < definition.directionalNodes.size(); i++) {
							Type.Comparable comparableOne = recordComparatorOne.comparable(i, updatables);
							Type.Comparable comparableTwo = recordComparatorTwo.comparable(i, updatables);

							int compare = Sort.compare(definition.directionalNodes.get(i).direction, comparableOne, comparableTwo);
							if(compare != 0) {
								return compare;
							}
						}

						// Ties fall back to the original order, in the default direction.
						int originalIndex = Integer.compare(records.indexOf(o1), records.indexOf(o2));
						// With Ascend, an earlier record gives originalIndex -1 and apply(true)
						// returns -1, keeping the input order. Descend returns 1 and reverses it.
						// Each indexOf scans the list.
						if(originalIndex == 0) {
							return 0;
						} else {
							return definition.defaultDirection.apply(originalIndex < 0);
						}
					}
				});
			} catch(IllegalArgumentException exception){
				Logger.logException(exception);
			}

			return out;
		}

		private Sort(Definition definition) {
			this.definition = definition;
		}
	}

	public static class Definition implements Collection.RecordCollection.Definition<DynamicRecordCollection> {
		private final String mCollectionName;
		private final String mEntityName;
		private final Filter.Definition mFilter;
		private final Sort.Definition mSort;
		private final Search.Definition mSearch;

		/**
		 * collectionName and json are not used here. Everything comes from the parsed definition
		 * plus the entity looked up by name.
		 */
		@Override
		public DynamicRecordCollection construct(String collectionName, Database database, JSONObject json) {
			return new DynamicRecordCollection(this, database.getEntity(mEntityName));
		}

		/**
		 * "entity" is required, and getString throws without it. filter, sort and search are
		 * optional and stay null when absent.
		 */
		public Definition(JSONObject json) throws UnknownNodeType, JSONException {
			mCollectionName = json.optString("name");
			mEntityName = json.getString("entity");
			JSONObject filter = json.optJSONObject("filter");
			if(filter != null) {
				mFilter = new Filter.Definition(filter);
			} else {
				mFilter = null;
			}

			JSONObject sort = json.optJSONObject("sort");
			if(sort != null) {
				mSort = new Sort.Definition(sort);
			} else {
				mSort = null;
			}

			JSONObject search = json.optJSONObject("search");
			if(search != null) {
				mSearch = new Search.Definition(search);
			} else {
				mSearch = null;
			}
		}
	}

	/**
	 * Cache of the filtered and sorted records. updateCache recomputes them, cacheEquals compares
	 * the record lists, and cacheChangedUpdate signals the manager that staticValues subscribes
	 * refreshers to.
	 */
	private final CacheObserver<StaticCollection<?, Record>> mCacheObserver = new CacheObserver<StaticCollection<?, Record>>() {
		@Override
		protected boolean cacheEquals(StaticCollection<?, Record> oldCache, StaticCollection<?, Record> newCache) {
			return oldCache.getValues().equals(newCache.getValues());
		}

		@Override
		protected StaticCollection<?, Record> updateCache(IUpdatables triggerUpdate) {
			return evaluateStaticValues(triggerUpdate);
		}

		@Override
		protected void cacheChangedUpdate() {
			mCacheUpdateManager.notifyUpdate();
		}
	};

	/**
	 * Reads the record list through staticValues, which also subscribes updatables to list
	 * changes. Uses the scope last stored by search().
	 */
	private Search.Result evaluateSearch(IUpdatables updatables) {
		StaticCollection<?, Record> items = staticValues(updatables);
		return mSearch.search(items.getValues(), updatables, searchVariableScope);
	}

	private StaticCollection<?, Record> evaluateStaticValues(IUpdatables updatables) {
		// Registered before the empty check, so the dependency on the entity is recorded even when
		// an empty collection is returned.
		updatables.add(mEntity);

		LinkedList<Record> records = new LinkedList<>(BaseOccasioApplication.getSchema().getRecordsCollection(mEntity.getName()));

		if(records.isEmpty()) {
			return new EmptyCollection<>();
		} else {

			// Filter runs before sort, so only the kept records are compared.
			if (mFilter != null) {
				records = mFilter.filter(records, updatables);
			}

			if (mSort != null) {
				records = mSort.sort(records, updatables);
			}

			return new StaticRecordCollection(mEntity, records);
		}
	}

	private final cynelia.com.occasio.update_notifications.UpdateManager mCacheUpdateManager = new cynelia.com.occasio.update_notifications.UpdateManager();
	/**
	 * Cache of the search trie. It is recomputed through evaluateSearch, and old and new are
	 * compared by the root's records and child map.
	 */
	private final CacheObserver<Search.Result> mSearchCacheObserver = new CacheObserver<Search.Result>() {
		@Override
		protected boolean cacheEquals(Search.Result oldCache, Search.Result newCache) {
			return oldCache.records.equals(newCache.records) && oldCache.results.equals(newCache.results);
		}

		@Override
		protected Search.Result updateCache(IUpdatables triggerUpdate) {
			return evaluateSearch(triggerUpdate);
		}

		@Override
		protected void cacheChangedUpdate() {
			mSearchUpdateManager.notifyUpdate();
		}
	};
	private final cynelia.com.occasio.update_notifications.UpdateManager mSearchUpdateManager = new cynelia.com.occasio.update_notifications.UpdateManager();

	private final String mCollectionName;
 	private final Entity mEntity;
	private final Filter mFilter;
	private final Sort mSort;
	private final Search mSearch;

	/**
	 * Only the collection name is parcelled. Reading it back returns the instance the schema holds
	 * under that name, not a new one.
	 */
	public static Parcelable.Creator<DynamicRecordCollection> CREATOR =  new Parcelable.Creator<DynamicRecordCollection>() {
		@Override
		public DynamicRecordCollection createFromParcel(Parcel source) {
			return (DynamicRecordCollection) BaseOccasioApplication.getSchema().getCollection(source.readString());
		}

		@Override
		public DynamicRecordCollection[] newArray(int size) {
			return new DynamicRecordCollection[size];
		}
	};

	/**
	 * Each part is built from its own optional definition. A part that is absent stays null, and
	 * that step is skipped.
	 */
	private DynamicRecordCollection(Definition definition, Entity entity) {
		mCollectionName = definition.mCollectionName;
		mEntity = entity;

		mFilter = definition.mFilter != null? definition.mFilter.construct() : null;
		mSort = definition.mSort != null? definition.mSort.construct() : null;
		mSearch = definition.mSearch != null? definition.mSearch.construct() : null;
	}

	@Override
	public boolean isEqualTo(DynamicRecordCollection value) {
		return false;
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		Log.e(TAG, "createJavaScriptValue, Not yet implemented");
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DynamicRecordCollection && this.isEqualTo((DynamicRecordCollection) obj);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	@Override
	public Entity getEntity() {
		return mEntity;
	}

	/**
	 * Set by search() and read by evaluateSearch. Holds the last scope passed in, shared by every
	 * caller.
	 */
	private VariableScope searchVariableScope;

	/**
	 * Stores the scope before reading the cache, since a recompute reads it. The refresher is then
	 * subscribed to search changes.
	 */
	public Search.Result search(VariableScope variableScope, IUpdatables refresher) {
		searchVariableScope = variableScope;

		refresher.add(new UpdatingType() {
			@Override
			public cynelia.com.occasio.update_notifications.UpdateManager getUpdateManager() {
				return mSearchUpdateManager;
			}
		});

		return mSearchCacheObserver.getCache();
	}

	@Override
	public StaticCollection<?, Record> staticValues(IUpdatables refresher) {
		refresher.add(new UpdatingType() {
			@Override
			public cynelia.com.occasio.update_notifications.UpdateManager getUpdateManager() {
				return mCacheUpdateManager;
			}
		});
		return mCacheObserver.getCache();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Matches CREATOR, which reads this name back to find the collection.
		dest.writeString(mCollectionName);
	}
}
