/*
 * Common base for single-line text input controls, inflating a layout that pairs an edit text with
 * a clear icon. Each styling property from BaseFieldProperties is bound with an applier. The
 * applier pushes the property's value, or a default when it is absent, into the edit text or the
 * clear icon. The background depends on two properties taken together. Subclasses add their own
 * appliers after calling this constructor and use applyText to overwrite the shown text.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;

import cynelia.com.occasio.DrawableIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.MaskMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;

public abstract class BaseField<P extends BaseFieldProperties<?>>
        extends
        LinearLayout<P>
        implements
        IOccasioCompatible<P>
{
    protected BaseField(final Parent parent,
                        final P properties)
    {
        super(parent, properties);

        // Inflates into this layout itself, so the edit text and clear icon become its children
        // and can be found by id below.
        LayoutInflater.from(parent.getContext()).inflate(LayoutIds.edit_text_with_clear, this);

        final EditText editText = (EditText) findViewById(ViewIds.edit_text);
        editText.setMaxLines(1);
        final ImageView clearBtn = (ImageView) findViewById(ViewIds.clear_button);

        apply(new SingleApplier<Bool>()
        {
            @Override
            public void apply(Bool focus)
            {
                // Focus is only requested when the value is true; false or absent leaves focus as
                // it is rather than clearing it.
                if (focus != null && focus.getValue())
                {
                    editText.requestFocusFromTouch();
                }
            }
        }, getProperties().mFocusesImmediately);

        apply(new SingleApplier<Colour>()
        {
            @Override
            public void apply(Colour placeholderColour)
            {
                if (placeholderColour != null)
                {
                    editText.setHintTextColor(placeholderColour.getArgb());
                } else
                {
                    // No colour resets the hint to gray, so removing the property undoes an
                    // earlier colour.
                    editText.setHintTextColor(Color.GRAY);
                }
            }
        }, getProperties().mPlaceholderColour);

        apply (new SingleApplier<Font>()
        {
            @Override
            public void apply(Font font)
            {
                if (font != null)
                {
                    final Typeface typeface = font.getTypeface();

                    // A font whose typeface cannot be obtained leaves the current typeface
                    // unchanged.
                    if (typeface != null)
                    {
                        editText.setTypeface(typeface);
                    }
                }
            }
        }, getProperties().mFont);

        apply(new SingleApplier<Number>()
        {
            @Override
            public void apply(Number fontSize)
            {
                if (fontSize != null)
                {
                    float value = fontSize.floatValue();

                    // Zero or negative sizes are ignored; positive values go to
                    // setTextSize(float), which Android treats as scaled pixels, so 14 means 14sp.
                    if (value > 0)
                    {
                        editText.setTextSize(value);
                    }
                }
            }
        }, getProperties().mFontSize);

        apply(new SingleApplier<Colour>()
        {
            @Override
            public void apply(Colour textColour)
            {
                if (textColour != null)
                {
                    editText.setTextColor(textColour.getArgb());
                    // The clear icon is tinted with the text colour so both match; with no colour
                    // set, both return to defaults: black text and an untinted icon.
                    clearBtn.setColorFilter(textColour.getArgb());
                } else
                {
                    editText.setTextColor(Color.BLACK);
                    clearBtn.clearColorFilter();
                }
            }
        }, getProperties().mTextColor);

        apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables objectUpdatesNotifier)
            {
                // Both properties are read through objectUpdatesNotifier. The boxed background is
                // used only when the mask mode is None and borderless is false. Any other
                // combination sets resource 0, which removes the background; for example, mask
                // mode None with borderless true gives no background.
                if
                (
                        Property.matchesValue
                        (
                                BaseField.this.getProperties().mMaskMode,
                                (mode) -> mode == MaskMode.None,
                                objectUpdatesNotifier
                        )
                        &&
                        Property.isFalse
                        (
                                BaseField.this.getProperties().mBorderless,
                                objectUpdatesNotifier
                        )
                )
                {
                    BaseField.this.setBackgroundResource(DrawableIds.input_box_background);
                } else
                {
                    BaseField.this.setBackgroundResource(0);
                }
            }
        });
    }

    /**
     * Replaces the whole current text, from 0 to its length, with all of stringValue by editing
     * the existing Editable in place; an empty string clears the field.
     */
    protected void applyText(final String stringValue)
    {
        EditText editText = (EditText) findViewById(ViewIds.edit_text);
        editText.getText().replace(0,
                editText.getText().length(), stringValue, 0, stringValue.length());
    }
}
