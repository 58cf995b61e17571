package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rectangle with its own radius, in pixels, on each corner. Leading is the left side and
 * trailing the right side.
 */
public class CornerRadiusMask extends Mask {
    private final float topLeading, topTrailing, bottomLeading, bottomTrailing;

    public CornerRadiusMask(float topLeading, float topTrailing, float bottomLeading, float bottomTrailing) {
        this.topLeading = topLeading;
        this.topTrailing = topTrailing;
        this.bottomLeading = bottomLeading;
        this.bottomTrailing = bottomTrailing;
    }

    @Override
    public Path getPath(int width, int height) {
        // Clockwise from the top left: top left, top right, bottom right, bottom left.
        float[] radii = {
                topLeading, topLeading,
                topTrailing, topTrailing,
                bottomTrailing, bottomTrailing,
                bottomLeading, bottomLeading
        };
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        return path;
    }
}
