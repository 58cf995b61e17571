package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;

/**
 * The shape a view is clipped to, and that its stroke and shadow follow.
 */
public abstract class Mask {

    /**
     * The outline of a view of the given size, in the view's own coordinates.
     */
    public abstract Path getPath(int width, int height);
}
