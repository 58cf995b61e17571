package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

/**
 * Mask, shadow and stroke of a view, with the stroke position ("back" puts the stroke behind the
 * content, anything else over it).
 */
public class OccasioCompat implements IOccasioCompat {
    private static final String BACK = "back";

    private final Mask mask;
    private final Shadow shadow;
    private final Stroke stroke;
    private final String strokePosition;

    public OccasioCompat(Mask mask, Shadow shadow, Stroke stroke, String strokePosition) {
        this.mask = mask;
        this.shadow = shadow;
        this.stroke = stroke;
        this.strokePosition = strokePosition;
    }

    @Override
    public Mask getMask() {
        return mask;
    }

    @Override
    public Shadow getShadow() {
        return shadow;
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public boolean isStrokeBehind() {
        return BACK.equals(strokePosition);
    }
}
