/*
 * Holds optional layout values gathered by a Builder and writes them onto a view's layout params
 * on request. Each field stays null until its setter is called, and applyToLayoutParams writes
 * only the non-null fields. What gets written depends on the runtime type of the params: margins
 * need MarginLayoutParams, weight needs LinearLayout params, and gravity goes to LinearLayout or
 * FrameLayout params. A built Blueprint cannot change and can be applied any number of times.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.ViewGroup;

/**
 * Layout values for a view: size, weight, gravity and margins. Only the values that were set are
 * written, into the view's own layout params so that the parent's kind of params is kept.
 */
public class Blueprint {
    private final Integer width;
    private final Integer height;
    private final Integer weight;
    private final Integer gravity;
    private final Integer leftMargin;
    private final Integer topMargin;
    private final Integer rightMargin;
    private final Integer bottomMargin;

    private Blueprint(Builder builder) {
        width = builder.width;
        height = builder.height;
        weight = builder.weight;
        gravity = builder.gravity;
        leftMargin = builder.leftMargin;
        topMargin = builder.topMargin;
        rightMargin = builder.rightMargin;
        bottomMargin = builder.bottomMargin;
    }

    /**
     * Writes the values into the existing params and returns them. A view with no params yet gets
     * LinearLayout params when a weight is set, FrameLayout params otherwise; its parent converts
     * them when it adds the view.
     */
    public ViewGroup.LayoutParams applyToLayoutParams(ViewGroup.LayoutParams existing) {
        ViewGroup.LayoutParams params = existing;
        // The MATCH_PARENT defaults only matter when new params are created below; existing params
        // keep their size unless width or height was set. Example: a Blueprint with only weight 1,
        // on a view with no params, yields LinearLayout params of MATCH_PARENT by MATCH_PARENT
        // with weight 1.
        int newWidth = width != null ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        int newHeight = height != null ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params == null) {
            params = weight != null
                    ? new android.widget.LinearLayout.LayoutParams(newWidth, newHeight)
                    : new android.widget.FrameLayout.LayoutParams(newWidth, newHeight);
        }
        if (width != null) {
            params.width = width;
        }
        if (height != null) {
            params.height = height;
        }

        // Margins are written only when the params carry margins; on plain ViewGroup.LayoutParams
        // any margins that were set are not applied.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            if (leftMargin != null) {
                margins.leftMargin = leftMargin;
            }
            if (topMargin != null) {
                margins.topMargin = topMargin;
            }
            if (rightMargin != null) {
                margins.rightMargin = rightMargin;
            }
            if (bottomMargin != null) {
                margins.bottomMargin = bottomMargin;
            }
        }

        // Weight is written only into LinearLayout params, so a weight set on FrameLayout or other
        // params has no effect. Gravity goes to whichever of those two kinds the params are, and
        // is not written on any other kind.
        if (params instanceof android.widget.LinearLayout.LayoutParams) {
            android.widget.LinearLayout.LayoutParams linear = (android.widget.LinearLayout.LayoutParams) params;
            if (weight != null) {
                // The int weight widens to the float field, so 2 becomes 2.0f.
                linear.weight = weight;
            }
            if (gravity != null) {
                linear.gravity = gravity;
            }
        } else if (params instanceof android.widget.FrameLayout.LayoutParams && gravity != null) {
            ((android.widget.FrameLayout.LayoutParams) params).gravity = gravity;
        }
        // When existing was passed in, this is that same object, changed in place.
        return params;
    }

    /**
     * Each setter records one value and returns the builder for chaining; values never set stay
     * null and are left alone when the Blueprint is applied.
     */
    public static class Builder {
        private Integer width;
        private Integer height;
        private Integer weight;
        private Integer gravity;
        private Integer leftMargin;
        private Integer topMargin;
        private Integer rightMargin;
        private Integer bottomMargin;

        public Builder() {
        }

        public Builder setLayoutWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setLayoutHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLayoutWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setLayoutGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayoutLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public Builder setLayoutTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setLayoutRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder setLayoutBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * The Blueprint copies the fields, so later setter calls on this builder do not change
         * Blueprints already built.
         */
        public Blueprint build() {
            return new Blueprint(this);
        }
    }
}
