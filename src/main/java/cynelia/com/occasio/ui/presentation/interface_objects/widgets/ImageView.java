package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MaskMeasurer;

/**
 * Image view that takes a sizing rule (IOccasioArchitect), used by the image inside
 * CustomImageView. This class shares the framework simple name, so the superclass is written fully
 * qualified.
 */
public class ImageView extends android.widget.ImageView {

    private IOccasioArchitect iOccasioArchitect;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        this.iOccasioArchitect = iOccasioArchitect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IOccasioArchitect.Derivation derivation = MaskMeasurer.measure(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
        if (derivation != null) {
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
