package io.attractions.scheduler.types;

/**
 * Thrown when a range would end before it starts.
 */
public class RangeOrderException extends Exception {

    public RangeOrderException(Schedulable start, Schedulable end) {
        super(String.format("Range start %s is after its end %s", start, end));
    }
}
