package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

/**
 * A sizing rule a view follows when it is measured.
 */
public interface IOccasioArchitect {

    /**
     * The size the view should take for the specs its parent gives.
     */
    Derivation derive(View view, int widthMeasureSpec, int heightMeasureSpec);

    /**
     * A derived size in pixels, handed to the view as exact measure specs.
     */
    class Derivation {
        private final int width;
        private final int height;

        public Derivation(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getViewWidthSpec() {
            return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }

        public int getViewHeightSpec() {
            return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
    }
}
