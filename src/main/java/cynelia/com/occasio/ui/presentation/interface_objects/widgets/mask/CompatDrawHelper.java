package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewParent;

import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

/**
 * Draws a view's IOccasioCompat: the view is clipped to its mask between beforeDraw and afterDraw,
 * the stroke goes over everything (afterDraw) or behind the content (beforeOnDraw), and the shadow
 * is drawn by the parent, under the child, from its drawChild hook.
 */
public final class CompatDrawHelper {

    private CompatDrawHelper() {
    }

    /**
     * Called when a view gets a new compat: the view must go through draw (a ViewGroup skips it
     * otherwise), and the view and its parent, which draws the shadow, are redrawn.
     */
    public static void attach(IOccasioCompat compat, View view) {
        if (compat != null) {
            view.setWillNotDraw(false);
        }
        view.invalidate();
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            ((View) parent).invalidate();
        }
    }

    public static void beforeDraw(IOccasioCompat compat, View view, Canvas canvas) {
        if (compat == null || compat.getMask() == null) {
            return;
        }
        canvas.save();
        Path path = compat.getMask().getPath(view.getWidth(), view.getHeight());
        path.offset(view.getScrollX(), view.getScrollY());
        canvas.clipPath(path);
    }

    public static void afterDraw(IOccasioCompat compat, View view, Canvas canvas) {
        if (compat == null) {
            return;
        }
        if (compat.getMask() != null) {
            canvas.restore();
        }
        if (!compat.isStrokeBehind()) {
            drawStroke(compat, view, canvas);
        }
    }

    public static void beforeOnDraw(IOccasioCompat compat, View view, Canvas canvas) {
        if (compat != null && compat.isStrokeBehind()) {
            drawStroke(compat, view, canvas);
        }
    }

    /**
     * Nothing is drawn between a view's own content and its children: the front stroke waits for
     * afterDraw so that it lies over the children too.
     */
    public static void afterOnDraw(IOccasioCompat compat, View view, Canvas canvas) {
    }

    /**
     * Called by a parent before it draws a child: lets the child draw its shadow on the parent's
     * canvas, within the child's bounds grown by its margins.
     */
    public static void drawChildMask(View child, Canvas canvas, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (!(child instanceof IOccasioCompatible) || child.getVisibility() != View.VISIBLE) {
            return;
        }
        canvas.save();
        canvas.clipRect(child.getLeft() - leftMargin, child.getTop() - topMargin,
                child.getRight() + rightMargin, child.getBottom() + bottomMargin);
        ((IOccasioCompatible<?>) child).drawFromParent(canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        canvas.restore();
    }

    /**
     * Draws the shadow of a view placed at left, top, right, bottom on its parent's canvas.
     */
    public static void drawFromParent(IOccasioCompat compat, View view, Canvas canvas, int left, int top, int right, int bottom) {
        if (compat == null || compat.getShadow() == null) {
            return;
        }
        Shadow shadow = compat.getShadow();
        Path path = shape(compat.getMask(), right - left, bottom - top);
        path.offset(left + shadow.getHorizontalOffset(), top + shadow.getVerticalOffset());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shadow.getColour());
        if (shadow.getRadius() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(shadow.getRadius(), BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(path, paint);
    }

    /**
     * The stroke's centre line lies half its width inside the edge, moved outwards by its offset.
     */
    private static void drawStroke(IOccasioCompat compat, View view, Canvas canvas) {
        Stroke stroke = compat.getStroke();
        if (stroke == null || stroke.getWidth() <= 0) {
            return;
        }
        float inset = stroke.getWidth() / 2f - stroke.getOffset();
        Path path = shape(compat.getMask(), Math.round(view.getWidth() - 2 * inset), Math.round(view.getHeight() - 2 * inset));
        path.offset(view.getScrollX() + inset, view.getScrollY() + inset);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.getWidth());
        paint.setColor(stroke.getColour());
        canvas.drawPath(path, paint);
    }

    private static Path shape(Mask mask, int width, int height) {
        if (mask != null) {
            return mask.getPath(width, height);
        }
        Path path = new Path();
        path.addRect(0, 0, width, height, Path.Direction.CW);
        return path;
    }
}
