/*
 * Keeps the observers created for nested appliers referenced until clear; each apply wraps its
 * applier in an observer that applies immediately and re-applies on updates.
 */
package cynelia.com.occasio.io.property;

import java.util.ArrayList;
import java.util.List;

public class ApplierContainer implements Appliable {
    private final List<?> appliers = new ArrayList<>();

    public void clear() {
        appliers.clear();
    }

    public <T> void apply(SingleApplier<T> applier, AnyProperty<T> property) {
        ((List<SingleApplier.PropertyApplierObserver<T>>) appliers).add(new SingleApplier.PropertyApplierObserver<>(applier, property));
    }

    @Override
    public void apply(AbstractApplier applier) {
        ((List) appliers).add(new AbstractApplier.Holder(applier));
    }
}
