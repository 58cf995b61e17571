/*
 * Renders map marker bitmaps from a shadow drawable, a circle filled in the marker colour, a ring
 * drawable and the caller's icon, optionally with a text label underneath. generateIcon first
 * checks a cache keyed by the properties value; on a miss it picks the labelled or unlabelled
 * renderer, and each renderer stores its result in that cache. The drawables, text sizes and three
 * paints are shared object state, and every render call rewrites the paints' colour, typeface and
 * style before drawing.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.DrawableIds
import cynelia.com.occasio.utils.DensityUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

object MapAnnotationDrawableIconGenerator {

	/**
	 * Hits depend only on properties equality; the iconBitmap passed to generateIcon is not part
	 * of the key, so a hit returns the stored bitmap whatever icon is passed.
	 */
	private var mapIconCache = HashMap<MapAnnotationDrawableIconProperties, Bitmap>()

	/**
	 * Loaded when the object is first used, through BaseOccasioApplication's context, so that
	 * context must already exist by then.
	 */
	private val backgroundShadow = BaseOccasioApplication.getContext().getResources().getDrawable(DrawableIds.property_map_annotation_shadow, null)
	private val ring = BaseOccasioApplication.getContext().getResources().getDrawable(DrawableIds.property_map_annotation_ring, null)

	/**
	 * Half of the shadow's larger side, e.g. 60 for a 120 by 100 shadow.
	 */
	val mapAnnotationIconSize : Float = max(backgroundShadow.intrinsicWidth, backgroundShadow.intrinsicHeight) / 2f

	private val labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, BaseOccasioApplication.getContext().getResources().getDisplayMetrics())
	private val labelStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4f, BaseOccasioApplication.getContext().getResources().getDisplayMetrics())

	private var textPaint = Paint().apply {

		this.style = Paint.Style.FILL_AND_STROKE
		this.isAntiAlias = true
		this.textAlign = Paint.Align.CENTER
		this.textSize = labelTextSize

		this.strokeWidth = labelStrokeWidth
		this.strokeCap = Paint.Cap.ROUND
		this.strokeJoin = Paint.Join.ROUND
	}

	private var circlePaint = Paint().apply {
		this.isAntiAlias = true
	}

	private var iconPaint = Paint().apply {
		this.isAntiAlias = true
	}

	private fun generateNewIconWithLabel(drawableIconProperties : MapAnnotationDrawableIconProperties, iconBitmap : Bitmap, iconLabel : String, iconLabelFont : Typeface) : Bitmap {

		textPaint.color = drawableIconProperties.iconColor
		textPaint.typeface = iconLabelFont

		circlePaint.color = drawableIconProperties.iconColor

		// Label band height is the stroke width plus the font's full top-to-bottom extent, e.g. 4
		// + |-15 - 4| = 23; the same band is reserved both above and below the marker.
		val labelHeight = labelStrokeWidth + abs(textPaint.fontMetrics.top - textPaint.fontMetrics.bottom)
		val labelPadding = labelHeight.roundToInt()


		val sideSize = max(backgroundShadow.intrinsicWidth, backgroundShadow.intrinsicHeight)
		val halfSideSize = (sideSize / 2f)


		val widthOfText = textPaint.measureText(iconLabel)

		// Wide enough for the wider of the shadow and the text, plus the stroke, e.g. max(120,
		// 200) + 4 = 204.
		val viewWidth = backgroundShadow.intrinsicWidth.coerceAtLeast(widthOfText.roundToInt()) + labelStrokeWidth.roundToInt()
		val viewHeight = (labelHeight + sideSize + labelHeight).roundToInt()


		// Centres the marker square horizontally, e.g. (204 - 120) / 2 = 42; max keeps the result
		// at 0 when the width is below sideSize.
		val viewLeft = max(0, (viewWidth - sideSize) / 2)
		val viewTop = labelPadding


		val outputBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(outputBitmap)

		backgroundShadow.setBounds(viewLeft, viewTop, viewLeft + sideSize, viewTop + sideSize)
		backgroundShadow.draw(canvas)


		// The colour circle has a fixed 19 dp radius, is centred in the square and sits under the
		// ring.
		canvas.drawCircle(viewLeft + halfSideSize, viewTop + halfSideSize, DensityUtils.dpToPx(19f).toFloat(), circlePaint)

		val offset = ((sideSize - max(ring.intrinsicWidth, ring.intrinsicHeight)) / 2)
		ring.setBounds(viewLeft + offset, viewTop + offset, viewLeft + sideSize - offset, viewTop + sideSize - offset)
		ring.draw(canvas)

		// The icon is drawn into a square inset by half the gap between sideSize and its scaled
		// height, so a non-square icon is stretched to a square.
		val drawOffset = (sideSize - iconBitmap.getScaledHeight(canvas)) / 2
		canvas.drawBitmap(iconBitmap, null, Rect(viewLeft + drawOffset, viewTop + drawOffset, viewLeft + sideSize - drawOffset, viewTop + sideSize - drawOffset), iconPaint)


		// The baseline sits below the top band and the marker, plus the font's ascent, e.g. 23 +
		// 120 + 15 = 158.
		val yLabelPos = labelHeight + sideSize + abs(textPaint.fontMetrics.top)

		// White outline first, then the coloured fill on top
		textPaint.style = Paint.Style.STROKE
		textPaint.color = Color.WHITE
		canvas.drawText(iconLabel, viewWidth / 2f, yLabelPos, textPaint)

		textPaint.style = Paint.Style.FILL
		textPaint.color = drawableIconProperties.iconColor
		canvas.drawText(iconLabel, viewWidth / 2f, yLabelPos, textPaint)

		mapIconCache[drawableIconProperties] = outputBitmap

		return outputBitmap
	}

	private fun generateNewIconWithoutLabel(drawableIconProperties: MapAnnotationDrawableIconProperties, iconBitmap: Bitmap) : Bitmap {
		circlePaint.color = drawableIconProperties.iconColor

		val sideSize = max(backgroundShadow.intrinsicWidth, backgroundShadow.intrinsicHeight)
		val halfSideSize = (sideSize / 2f)

		val outputBitmap = Bitmap.createBitmap(sideSize, sideSize, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(outputBitmap)

		backgroundShadow.setBounds(0, 0, sideSize, sideSize)
		backgroundShadow.draw(canvas)


		canvas.drawCircle(halfSideSize, halfSideSize, DensityUtils.dpToPx(19f).toFloat(), circlePaint)


		var offset = ((sideSize - max(ring.intrinsicWidth, ring.intrinsicHeight)) / 2)
		ring.setBounds(offset, offset, sideSize - offset, sideSize - offset)
		ring.draw(canvas)

		offset = (sideSize - iconBitmap.getScaledHeight(canvas)) / 2
		canvas.drawBitmap(iconBitmap, null, Rect(offset, offset, sideSize - offset, sideSize - offset), iconPaint)


		mapIconCache[drawableIconProperties] = outputBitmap

		return outputBitmap
	}

	fun generateIcon(drawableIconProperties : MapAnnotationDrawableIconProperties, iconBitmap : Bitmap) : Bitmap {

		if (mapIconCache.containsKey(drawableIconProperties)) {
			val cachedIcon = mapIconCache[drawableIconProperties]
			if (cachedIcon != null) {
				return cachedIcon
			}
		}

		val iconLabel = drawableIconProperties.iconLabel
		val iconLabelFont = drawableIconProperties.iconLabelFont
		// A label is drawn only when both the label and the font are set and the label is not
		// empty; otherwise the result is a sideSize square with no text.
		if (iconLabel != null && iconLabelFont != null && iconLabel != "") {
			return generateNewIconWithLabel(drawableIconProperties, iconBitmap, iconLabel, iconLabelFont)
		}

		return generateNewIconWithoutLabel(drawableIconProperties, iconBitmap)
	}
}
