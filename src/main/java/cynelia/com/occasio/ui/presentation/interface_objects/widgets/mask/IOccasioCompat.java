package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

/**
 * The decorations drawn by CompatDrawHelper for one view; each may be null.
 */
public interface IOccasioCompat {
    Mask getMask();

    Shadow getShadow();

    Stroke getStroke();

    /**
     * True when the stroke goes behind the view's content instead of over it.
     */
    boolean isStrokeBehind();
}
