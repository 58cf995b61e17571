package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rectangle whose short sides are half circles: the corner radius is half the smaller side.
 */
public class StadiumMask extends Mask {

    @Override
    public Path getPath(int width, int height) {
        float radius = Math.min(width, height) / 2f;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        return path;
    }
}
