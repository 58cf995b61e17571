package io.attractions.scheduler.schedules.iterators;

import java.util.Iterator;

/**
 * A hasNext call computes and buffers a new element when none is buffered, which next returns once. A null from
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
        if(!peeked) {
            buffered = computeNext();
            peeked = true;
        }

        return buffered != null;
    }

    protected abstract Range computeNext();
}
