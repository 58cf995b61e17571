/*
 * Builds a new clockwise oval path from 0,0 to width,height on every call, so each caller can
 * offset its own copy.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The oval that fits the view's bounds.
 */
public class EllipseMask extends Mask {

    @Override
    public Path getPath(int width, int height) {
        Path path = new Path();
        path.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
        return path;
    }
}
