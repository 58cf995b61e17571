/*
 * Adds one indeterminate ProgressBar to the frame and keeps its size and tint in step with the
 * indicator size and colour properties through two appliers.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ProgressBar;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.utils.DensityUtils;

/**
 * A spinning indicator, centred in its frame. Small is 20 dp and large 37 dp across; the colour,
 * when set, tints the spinner.
 */
public class ActivityIndicator extends FrameLayout<ActivityIndicatorProperties> {
    private static final float SMALL_SIZE = 20f;
    private static final float LARGE_SIZE = 37f;

    private final ProgressBar mProgressBar;

    ActivityIndicator(Parent parent, ActivityIndicatorProperties properties) {
        super(parent, properties);
        mProgressBar = new ProgressBar(parent.getContext());
        mProgressBar.setIndeterminate(true);
        // Starts at the small size, so the spinner has a size before any indicator size is
        // applied.
        addView(mProgressBar, new LayoutParams(DensityUtils.dpToPx(SMALL_SIZE), DensityUtils.dpToPx(SMALL_SIZE), Gravity.CENTER));

        apply(new SingleApplier<IndicatorSize>() {
            @Override
            public void apply(IndicatorSize size) {
                // Any size other than Large, including none, falls back to the small size. The dp
                // value becomes pixels at the screen density.
                int pixels = DensityUtils.dpToPx(size == IndicatorSize.Large ? LARGE_SIZE : SMALL_SIZE);
                // New layout params are set each time, centred like the first ones, so the frame
                // lays the spinner out again at the new size.
                mProgressBar.setLayoutParams(new LayoutParams(pixels, pixels, Gravity.CENTER));
            }
        }, properties.mIndicatorSize);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                // A null tint list drops the tint, and the spinner goes back to its default look.
                mProgressBar.setIndeterminateTintList(colour != null ? ColorStateList.valueOf(colour.getArgb()) : null);
            }
        }, properties.mColour);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
