/*
 * One segment of a segmented control: a vertical LinearLayout with an icon above a text label. It
 * also keeps its item and position, which the click listener and appliers read.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView
import cynelia.com.occasio.utils.DensityUtils

class SegmentedControlItemView(context: Context,
                               val segmentedControlItem: SegmentedControlItem?,
                               val index: Int
) : LinearLayout(context) {
    val imageView: CustomImageView
    val textView: TextView

    init {
        imageView = CustomImageView(context)
        textView = TextView(context)

        setOrientation(VERTICAL)

        // Both children share this one LayoutParams object, so the 8dp margins later set for the
        // label also apply to the icon. Weight 17 on both splits any extra height equally between
        // icon and label.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT,
                                        17f)
        layoutParams.gravity = Gravity.CENTER

        initImageView(layoutParams)
        initTextView(layoutParams)
    }

    /**
     * Adding the icon first puts it above the label.
     */
    private fun initImageView(layoutParams: LayoutParams) {
        addView(imageView, layoutParams)
    }

    private fun initTextView(layoutParams: LayoutParams) {
        val margin = DensityUtils.dpToPx(8f)

        layoutParams.setMargins(margin, margin, margin, margin)
        textView.layoutParams = layoutParams

        addView(textView)
    }
}
