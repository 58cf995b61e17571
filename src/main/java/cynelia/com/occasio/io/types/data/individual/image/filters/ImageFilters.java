package cynelia.com.occasio.io.types.data.individual.image.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.individual.image.transform.ImageTransform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a bitmap with caps into a drawable that stretches only between the caps.
 */
public final class ImageFilters {

    /**
     * Marks a nine-patch region as neither transparent nor a single colour.
     */
    private static final int NO_COLOR = 0x00000001;

    private ImageFilters() {}

    /**
     * The caps are in points, so they are scaled by the image's density multiplier to bitmap
     * pixels.
     */
    public static Drawable apply(Resources resources, Bitmap bitmap, ImageDensity density, ImageTransform caps) {
        final int multiplier = density != null ? density.getMultiplier() : 1;
        final int left = caps.getLeft() * multiplier;
        final int top = caps.getTop() * multiplier;
        final int right = bitmap.getWidth() - caps.getRight() * multiplier;
        final int bottom = bitmap.getHeight() - caps.getBottom() * multiplier;
        return new NinePatchDrawable(resources, bitmap, chunk(left, right, top, bottom), new Rect(), null);
    }

    /**
     * A serialised Res_png_9patch with one stretchable column (left..right) and one stretchable
     * row (top..bottom).
     */
    private static byte[] chunk(int left, int right, int top, int bottom) {
        final ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01); // wasDeserialized
        buffer.put((byte) 0x02); // numXDivs
        buffer.put((byte) 0x02); // numYDivs
        buffer.put((byte) 0x09); // numColors
        buffer.putInt(0); // xDivsOffset
        buffer.putInt(0); // yDivsOffset
        buffer.putInt(0); // paddingLeft
        buffer.putInt(0); // paddingRight
        buffer.putInt(0); // paddingTop
        buffer.putInt(0); // paddingBottom
        buffer.putInt(0); // colorsOffset
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
