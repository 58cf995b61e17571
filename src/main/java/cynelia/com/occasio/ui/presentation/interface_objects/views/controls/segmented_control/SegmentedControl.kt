/*
 * Draws a horizontal row of equal-width segments, one per child item in the properties, and keeps
 * the selected segment in the mIndex property. Each segment is a SegmentedControlItemView that
 * records its position. Tapping a segment writes that position into mIndex. During init every
 * segment is given appliers for text size, typeface, colours, title and icon, and accessibility
 * label. The colour applier compares mIndex with each segment's position to choose its colours.
 * All segments sit in one inner layout with a 1dp margin, which gets the rounded mask and the
 * stroke.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.view.View
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.ui.presentation.interface_objects.ObjectListBuilder
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.DensityUtils

class SegmentedControl(parent: Parent,
                              properties: SegmentedControlProperties
) :
    LinearLayout<SegmentedControlProperties>(parent, properties),
    IOccasioCompatible<SegmentedControlProperties> {

    /**
     * Stores the tapped segment's position in mIndex as a Number. The colour applier reads that
     * value back to decide which segment is selected. Clicks from any other view are ignored.
     */
    private val mClickListener: OnClickListener = OnClickListener { view ->
        if (view is SegmentedControlItemView) {
            this.properties!!.mIndex.setValue(Number(view.index))
        }
    }
    /**
     * All four corners get the same 4dp radius, converted to pixels.
     */
    private val mask: Mask = CornerRadiusMask(
        DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
        DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
        DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
        DensityUtils.dpToPx(CORNER_RADIUS).toFloat()
    )
    /**
     * The stroke uses the unselected colour, read without update tracking. If reading it throws,
     * stroke stays null and the inner layout gets its mask with no stroke.
     */
    private val stroke: Stroke? = try {
        Stroke(
            properties.mUnselectedColour.optionalValueIgnoringUpdates.argb,
            4,
            0
        )
    } catch (e: Exception) {
        null
    }

    init {
        orientation = HORIZONTAL

        // The inner layout must exist before the loop, because the loop adds every segment to it
        // rather than to this view.
        val layout = buildLayout()

        ObjectListBuilder.build(properties.segmentedControlChildren, this)
            .apply {
                // The position i becomes the segment's index, and that index is what mIndex is
                // compared with.
                for (i in this.indices) {
                    val segmentedControlItem = this[i]
                    val child = SegmentedControlItemView(parent.context, segmentedControlItem, i)
                    child.setOnClickListener(mClickListener)

                    applyTextSize(child)
                    applyTypeFace(child)
                    applyColors(child)
                    applyVisibility(child)
                    applyAccessibility(child)

                    // Width 0 with weight 1 splits the inner layout's width equally. For example,
                    // three segments in 300px get 100px each.
                    layout.addView(
                        child, LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1f
                        )
                    )

                    layout.setOccasioCompat(
                        OccasioCompat(
                            mask,
                            null,
                            stroke,
                            BACK
                        )
                    )
                }
            }
    }

    private fun applyAccessibility(child: SegmentedControlItemView) {
        apply(
            AbstractApplier { container: ApplierContainer?, updatables: IUpdatables? ->
                child.contentDescription = child.segmentedControlItem
                    ?.getAccessibilityLabel(updatables)
                    ?.text
            }
        )
    }

    /**
     * Selected means the child's index equals mIndex converted to Int. If a selected or unselected
     * colour has no value, the default colour property is used. The selected segment gets the
     * selected colour as its background and the unselected colour as its icon overlay; every other
     * segment gets them the other way round. For example, with mIndex 1 only the second segment
     * has the selected background.
     */
    private fun applyColors(child: SegmentedControlItemView) {
        apply(
            AbstractApplier { container: ApplierContainer?, updatables: IUpdatables? ->
                val isSelected = child.index == properties!!
                    .mIndex
                    .getOptionalValue(updatables)
                    .toInt()
                val selectedColor = properties
                    ?.mSelectedColour
                    ?.getOptionalValue(updatables)
                    ?.argb
                    ?: properties
                        ?.mDefaultSelectedColour
                        ?.argb
                val unselectedColor = properties
                    ?.mUnselectedColour
                    ?.getOptionalValue(updatables)
                    ?.argb
                    ?: properties
                        ?.mDefaultUnselectedColour
                        ?.argb
                if (isSelected) {
                    val textColor = properties
                        ?.mSelectedTextColour
                        ?.getOptionalValue(updatables)
                        ?.argb
                    selectedColor?.let { child.setBackgroundColor(it.toInt()) }
                    unselectedColor?.let { child.imageView.bindColorOverlay(it.toInt()) }
                    textColor?.let { child.textView.setTextColor(it.toInt()) }
                } else {
                    val textColor = properties
                        ?.mUnselectedTextColour
                        ?.getOptionalValue(updatables)
                        ?.argb
                    unselectedColor?.let { child.setBackgroundColor(it.toInt()) }
                    selectedColor?.let { child.imageView.bindColorOverlay(it.toInt()) }
                    textColor?.let { child.textView.setTextColor(it.toInt()) }
                }
            }
        )
    }

    /**
     * A null size leaves the label's text size as it is. TextView.textSize is set in scaled (sp)
     * units.
     */
    private fun applyTextSize(child: SegmentedControlItemView) {
        val textSizeApplier: SingleApplier<Number> =
            SingleApplier { text: Number? ->
                text?.let { child.textView.textSize = it.toFloat() }
            }

        apply(textSizeApplier, properties!!.mTextSize)
    }

    /**
     * The label's typeface changes only when both the font and its typeface are non-null.
     */
    private fun applyTypeFace(child: SegmentedControlItemView) {
        val fontApplier: SingleApplier<Font> =
            SingleApplier { font: Font? -> font?.typeface?.let { child.textView.typeface = it } }

        apply(fontApplier, properties!!.mTextFont)
    }

    /**
     * A null title hides the label with GONE, and a null icon hides the image the same way. A
     * segment with neither has both hidden. Otherwise each part present is bound and made visible.
     */
    private fun applyVisibility(child: SegmentedControlItemView) {
        apply(
            AbstractApplier { _: ApplierContainer?, updatables: IUpdatables? ->
                val title = child.segmentedControlItem?.getTitle(updatables)?.text
                title?.let {
                    child.textView.text = it
                    child.textView.visibility = View.VISIBLE
                }
                    ?: run { child.textView.visibility = View.GONE }

                val imageDataType = child.segmentedControlItem?.getIcon(updatables)
                imageDataType?.let {
                    child.imageView.bindImage(it, updatables)
                    child.imageView.visibility = View.VISIBLE
                }
                    ?: run { child.imageView.visibility = View.GONE }
            }
        )
    }

    /**
     * Builds the inner layout that fills the width, with a 1dp margin on every side, and adds it
     * as a child of this view. The returned layout is where the segments go.
     */
    private fun buildLayout(): LinearLayout<*> {
        val layout = LinearLayout<SegmentedControlProperties?>(this, null)
        val layoutParams = android.widget.LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            DensityUtils.dpToPx(LAYOUT_MARGIN),
            DensityUtils.dpToPx(LAYOUT_MARGIN),
            DensityUtils.dpToPx(LAYOUT_MARGIN),
            DensityUtils.dpToPx(LAYOUT_MARGIN)
        )
        layout.layoutParams = layoutParams

        addView(layout)

        return layout
    }

    companion object {
        /**
         * Passed as the last argument of OccasioCompat for the inner layout.
         */
        private const val BACK = "back"
        private const val LAYOUT_MARGIN = 1f
        private const val CORNER_RADIUS = 4f
    }
}
