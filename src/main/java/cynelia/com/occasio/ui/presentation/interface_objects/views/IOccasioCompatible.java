package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.Appliable;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

/**
 * An interface object that is an Android view: it keeps its property appliers alive, takes the
 * mask, shadow and stroke to draw (IOccasioCompat) and an optional sizing rule (IOccasioArchitect).
 */
public interface IOccasioCompatible<P extends IOccasioCompatibleProperties> extends IObject<P>, Appliable {

    @Override
    void apply(AbstractApplier applier);

    <T> void apply(SingleApplier<T> applier, AnyProperty<T> property);

    void setOccasioCompat(IOccasioCompat occasioCompat);

    void setOccasioArchitect(IOccasioArchitect occasioArchitect);

    /**
     * Draws what this view shows outside its own bounds (its shadow) on the parent's canvas, for a
     * view placed at left, top, right, bottom in the parent.
     */
    void drawFromParent(Canvas canvas, int left, int top, int right, int bottom);

    View getAsAndroidView();
}
