package io.attractions.scheduler.schedules.iterators;

import java.util.Iterator;

/**
 * Every hasNext call computes and buffers a new element, which next returns once. A null from
 * computeNext ends iteration.
 */
public abstract class BufferedIterator<Range extends io.attractions.scheduler.types.Range> implements Iterator<Range> {
    private Range buffered;
    private boolean peeked = false;

    @Override
    public final Range next() {
        if(!peeked) {
            hasNext();
        }
        peeked = false;

        return buffered;
    }

    @Override
    public final boolean hasNext() {
        buffered = computeNext();
        peeked = true;

        return buffered != null;
    }

    protected abstract Range computeNext();
}
