/*
 * Draws the bitmap through one reused matrix and paint. draw picks a single scale that covers the
 * bounds, then turns the focal area's fractional centre into pixel offsets, clamps them, and draws
 * clipped to the bounds. Alpha and colour filter changes go to the shared paint and redraw.
 */
package cynelia.com.occasio.io.types.data.individual.image.focal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with the bitmap, scaled to cover them, and crops it so that the focal area's
 * centre lies as near the middle as the image's edges allow.
 */
public class FocalAreaDrawable extends Drawable {
    private final Bitmap bitmap;
    private final FocalArea focalArea;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public FocalAreaDrawable(Bitmap bitmap, FocalArea focalArea) {
        this.bitmap = bitmap;
        this.focalArea = focalArea;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();
        // Empty bounds or a zero-size bitmap would give a zero or infinite scale, so nothing is
        // drawn.
        if (bounds.isEmpty() || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // The larger ratio makes both sides at least fill the bounds: bounds 200x100 and image
        // 100x100 give max(2, 1) = 2, so the image is 200x200.
        final float scale = Math.max(bounds.width() / (float) imageWidth, bounds.height() / (float) imageHeight);
        final float scaledWidth = imageWidth * scale;
        final float scaledHeight = imageHeight * scale;
        // Shifts the image so the focal centre lands mid-bounds; with the 200x200 image in a
        // 100-high box and centre y 0.8, dy = 50 - 160 = -110, clamped to 100 - 200 = -100 so the
        // bottom edge meets the bounds.
        final float dx = clamp(bounds.width() / 2f - (float) focalArea.getCenterX() * scaledWidth, bounds.width() - scaledWidth);
        final float dy = clamp(bounds.height() / 2f - (float) focalArea.getCenterY() * scaledHeight, bounds.height() - scaledHeight);

        // setScale resets the matrix, so nothing carries over from the previous draw.
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + dx, bounds.top + dy);
        canvas.save();
        // The covering image overhangs the bounds on one axis, so the clip keeps it inside them.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * Keeps an offset between min (image's far edge at the bounds' edge) and 0.
     */
    private static float clamp(float offset, float min) {
        return Math.max(min, Math.min(0f, offset));
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha or bitmap content.
        return PixelFormat.TRANSLUCENT;
    }
}
