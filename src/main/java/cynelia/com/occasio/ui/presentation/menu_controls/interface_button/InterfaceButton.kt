/*
 * Adds one toolbar menu item for a configurable button and keeps it in step with its properties.
 * addMenuItem creates an untitled item, then stores an applier lambda that is given the current
 * updatables. When run, it either hides the item, or shows it as an action and refreshes its
 * title, accessibility label and icon, in that order. The title gets the navigation bar accessory
 * font through a span. The icon is loaded through a callback and tinted with the accessory colour.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.view.MenuItemCompat
import androidx.core.graphics.drawable.DrawableCompat

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.loaders.Request
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.update_notifications.IUpdatables

@Suppress("WeakerAccess")
class InterfaceButton(parent: Parent, properties: InterfaceButtonProperties)
    : InterfaceControl<InterfaceButtonProperties>(parent, properties)
{
    /**
     * Holds the applier built in addMenuItem; it stays null until addMenuItem has run.
     */
    private var abstractApplier: AbstractApplier.Holder? = null

    override fun addMenuItem(menu: Menu, parent: GlobalToolbar) {
        val properties = this.properties
        // Group and order are both 0 and the title starts empty until setTitle fills it.
        // properties must be non-null here or the !! throws.
        val mMenuItem = menu.add(0, properties!!.id, 0, "")

        // The lambda reads this.properties each time it runs rather than the local copy, so it
        // uses whatever properties the control holds at that moment.
        this.abstractApplier = AbstractApplier.Holder { _, updatables ->
            if (Property.isTrue(this.properties?.visible, updatables))
            {
                mMenuItem.isVisible = true
                mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                setTitle(mMenuItem, parent, updatables)
                setAccessibilityLabel(mMenuItem, updatables)
                setIcon(mMenuItem, updatables)
            }
            else
            {
                // A hidden item skips the title, label and icon refresh, so it keeps the values it
                // last had.
                mMenuItem.isVisible = false
            }
        }
    }

    private fun setTitle(item: MenuItem , toolbar: GlobalToolbar, updatables: IUpdatables)
    {
        val properties = this.properties
        
        var title = properties?.mTitle?.getOptionalValue(updatables)?.text

        // A system class overrides any configured title: Done uses the save string and Close uses
        // the close string. Any other or missing class keeps the title property.
        when (properties?.mSystemClass?.getOptionalValue(updatables))
        {
            SystemClass.Done ->
            {
                title = toolbar.resources.getString(StringResourceIds.native_objects_interfaceButton_save)
            }
            SystemClass.Close ->
            {
                title = toolbar.resources.getString(StringResourceIds.native_notifications_dialog_options_close)
            }
            else -> { }
        }

        // With no title the item gets an empty, unstyled string.
        val mSpannableString = SpannableString(title ?: "")

        if(title != null)
        {
            // TypefaceSpan(Typeface) is only available from API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                // The span covers the whole title, and exclusive-inclusive lets text added at the
                // end take the same font.
                mSpannableString.setSpan(TypefaceSpan(BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryFont), 0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            else
            {
                mSpannableString.setSpan(CustomTypefaceSpan(BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryFont), 0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        item.title = mSpannableString
    }
    
    private fun setAccessibilityLabel(item: MenuItem, updatables: IUpdatables)
    {
        val properties = this.properties
        val description = properties?.mAccessibilityLabel?.getOptionalValue(updatables)?.text

        // A missing label leaves any earlier content description in place.
        if (description != null)
        {
            MenuItemCompat.setContentDescription(item, description)
        }
    }

    private fun setIcon(item: MenuItem, updatables: IUpdatables)
    {
        val data = properties?.mIcon?.getOptionalValue(updatables)
        val description = data?.getImageDescription(updatables)

        // With no icon property or no image description nothing is loaded, and the item keeps its
        // current icon.
        description?.loadDrawable(null, context.resources, object: Request.RequestCallback<Drawable>()
        {
            override fun onSuccess(drawable: Drawable?)
            {
                // Wrapping lets DrawableCompat.setTint apply the tint on older API levels. A null
                // drawable leaves the icon unchanged.
                val dr = if (drawable == null) null else DrawableCompat.wrap(drawable)
                val mColor = BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryColor
                if (dr != null)
                {
                    DrawableCompat.setTint(dr, mColor)
                    item.icon = dr
                }
            }

            // Failure and cancellation both leave the item's icon as it was.
            override fun onFailure() { }
            override fun onCancelled() { }
        })
    }

    /**
     * Applies a Typeface below API 28. Setting it in both the draw and measure states keeps the
     * measured text width matching the drawn glyphs.
     */
    class CustomTypefaceSpan(private val customTypeface: Typeface) : MetricAffectingSpan()
    {
        override fun updateDrawState(paint: TextPaint?)
        {
            paint?.typeface = customTypeface
        }

        override fun updateMeasureState(textPaint: TextPaint)
        {
            textPaint.typeface = customTypeface
        }
    }

    companion object { const val TAG = "InterfaceButton" }
}
