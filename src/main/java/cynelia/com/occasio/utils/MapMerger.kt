/*
 * Combines two maps key by key, and calls a caller-supplied ConflictResolver only when both maps
 * hold a value for the same key. It also compares two collections element by element in iteration
 * order.
 */
package cynelia.com.occasio.utils

object MapMerger {
    @JvmStatic
    fun <K, V> merge(mapA: Map<K, V>, mapB: Map<K, V>, conflictResolver: ConflictResolver<V>): Map<K, V?> {
        val result = HashMap<K, V?>()

        // Get a set of all keys (without repetition)
        val mainKeys = HashSet(mapA.keys)
        mainKeys.addAll(mapB.keys)
        for (key in mainKeys) {
            val valueFromA = mapA[key]
            val valueFromB = mapB[key]

            // A null value counts as absent. If both values are null, the key is still stored,
            // with a null value.
            if (valueFromA != null && valueFromB != null) {
                // With a summing resolver, A={x:1, y:2} and B={y:3} merge to {x:1, y:5}.
                result[key] = conflictResolver.resolve(valueFromA, valueFromB)
            } else if (valueFromA != null) {
                result[key] = valueFromA
            } else {
                result[key] = valueFromB
            }
        }

        return result
    }

    @JvmStatic
    fun <K, V> mergeCommonKeys(
        mapA: Map<K, V>,
        mapB: Map<K, V>,
        conflictResolver: ConflictResolver<V>
    ): Map<K, V> {
        val result: MutableMap<K, V> = HashMap()

        // Copy of the keys of mapA
        val mainKeys = HashSet(mapA.keys)
        for (key in mainKeys) {
            // Keys found in only one map are dropped. The resolver runs even when a stored value
            // is null.
            if (mapB.containsKey(key)) {
                result[key] = conflictResolver.resolve(mapA.getValue(key), mapB.getValue(key))
            }
        }

        return result
    }

    @JvmStatic
    fun <T> haveSameElements(left: Collection<T>, right: Collection<T>): Boolean {
        val thisIter: Iterator<T> = left.iterator()
        val thatIter: Iterator<T> = right.iterator()
        // Elements are compared pairwise with equals in iteration order, so [1,2] and [2,1]
        // differ.
        while (thisIter.hasNext() && thatIter.hasNext()) {
            if (thisIter.next() != thatIter.next()) {
                return false
            }
        }
        // Both iterators must be exhausted, so [1,2] and [1,2,3] differ.
        return !thisIter.hasNext() && !thatIter.hasNext()
    }

    interface ConflictResolver<V> {
        fun resolve(first: V, second: V): V
    }
}
