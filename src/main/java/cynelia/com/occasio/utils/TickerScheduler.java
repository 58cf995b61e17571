package cynelia.com.occasio.utils;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.update_notifications.ConditionalObservable;
import cynelia.com.occasio.update_notifications.DetailedObserver;

import java.util.HashSet;
import java.util.Set;

/**
 * The shared clock for time functions: each subscriber is told the current time (milliseconds
 * since the epoch) on the main thread, every interval it subscribed with. Subscribers with equal
 * intervals share one tick.
 */
public class TickerScheduler extends ConditionalObservable<Long, TickerScheduler.TickInterval> {

    /**
     * How often a subscriber wants to be told the time.
     */
    public static class TickInterval {
        private final long millis;

        public TickInterval(long millis) {
            this.millis = millis;
        }

        public long getMillis() {
            return millis;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof TickInterval && ((TickInterval) other).millis == millis;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(millis);
        }
    }

    private static TickerScheduler instance;

    public static synchronized TickerScheduler getInstance() {
        if (instance == null) {
            instance = new TickerScheduler();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TickInterval> running = new HashSet<>();
    /**
     * The interval whose tick is being delivered.
     */
    private TickInterval ticking;

    private TickerScheduler() {}

    public void subscribe(DetailedObserver<Long, TickInterval> observer, TickInterval interval) {
        addObserver(observer, interval);
        if (running.add(interval)) {
            scheduleTick(interval);
        }
    }

    @Override
    protected boolean isConditionMet(TickInterval condition, Long now) {
        return condition.equals(ticking);
    }

    private void scheduleTick(final TickInterval interval) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ticking = interval;
                notifyObservers(System.currentTimeMillis());
                ticking = null;
                scheduleTick(interval);
            }
        }, interval.getMillis());
    }
}
