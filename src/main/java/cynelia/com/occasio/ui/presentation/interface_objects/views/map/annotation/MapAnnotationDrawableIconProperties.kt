/*
 * Cache key for generated marker icons; data class equality over all four fields decides when a
 * cached bitmap is reused.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.graphics.Typeface
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription

data class MapAnnotationDrawableIconProperties(var iconImage: ImageDescription, var iconColor: Int, var iconLabel: String?, var iconLabelFont: Typeface?)
