package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

/**
 * Asks a view's architect for its size; null when the view has none, so the parent's specs stand.
 */
public final class MaskMeasurer {

    private MaskMeasurer() {
    }

    public static IOccasioArchitect.Derivation measure(IOccasioArchitect architect, View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (architect == null) {
            return null;
        }
        return architect.derive(view, widthMeasureSpec, heightMeasureSpec);
    }
}
