/*
 * Batches observer updates. While runBatched runs, deferObserver puts observers into the innermost
 * pending set instead of letting them update at once.
 */
package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Collects observers deferred while a batch action runs, then updates them.
 */
public class ObserverBatcher {
    /**
     * HashSet equality compares contents, so two empty sets would match; identity equality lets
     * pending.remove drop exactly this batch's set.
     */
    private static class IdentitySet extends HashSet<Observer> {
        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    public interface BatchAction<ReturnObject> {
        public ReturnObject run();
    }

    private static ObserverBatcher instance;
    public static synchronized ObserverBatcher getInstance() {
        if (instance == null)
            instance = new ObserverBatcher();
        return instance;
    }

    private final List<IdentitySet> pending = new ArrayList<>();

    private ObserverBatcher() {}

    /**
     * Returns false when no batch is running, which tells the caller to update immediately.
     */
    public boolean deferObserver(Observer o) {
        if (!pending.isEmpty()) {
            pending.get(pending.size() - 1).add(o);
            return true;
        } else {
            return false;
        }
    }

    public <ReturnObject> ReturnObject runBatched(BatchAction<ReturnObject> batchAction) {
        IdentitySet currentSet = new IdentitySet();
        pending.add(currentSet);
        ReturnObject result = batchAction.run();
        pending.remove(currentSet);

        // Updates run in rounds: observers deferred during one round land in newSet and run in the
        // next, until a round defers nothing.
        while (!currentSet.isEmpty()) {
            IdentitySet newSet = new IdentitySet();
            pending.add(newSet);
            for (Observer o : currentSet) {
                o.update();
            }
            pending.remove(newSet);
            currentSet = newSet;
        }
        return result;
    }
}
