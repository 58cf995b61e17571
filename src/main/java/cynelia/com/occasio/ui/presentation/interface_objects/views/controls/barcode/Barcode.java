/*
 * Renders a barcode image from bound data, format and colour, sizes it to a width-to-height ratio
 * the format allows, and raises screen brightness while resumed. The constructor registers three
 * appliers. The first redraws the barcode from the current data, format and colour. The second
 * installs a measuring rule for the format. The third sets window brightness from the resume state
 * and the max_brightness property. The view also registers itself as a listener on the parent's
 * interface fragment: onPause and onResume flip the isResumed container that the brightness
 * applier reads, and the other lifecycle calls are forwarded to FragmentHooks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.FragmentHooks;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class Barcode extends OccasioCustomImageView<BarcodeProperties>
    implements IOccasioCompatible<BarcodeProperties>,
    DelegateFragment.FragmentListener
{
    private static final String TAG = "Barcode";

    /**
     * Starts false, so no brightness override is applied before the first onResume. Values are
     * compared with equals: two nulls count as equal, and a null never equals a non-null.
     */
    private final Container<Boolean> isResumed = new Container<Boolean>(false) {
        @Override
        public boolean equals(final Boolean old, final Boolean other) {
            return (old == null && other == null) || (old != null && old.equals(other));
        }
    };

    Barcode(final Parent parent, final BarcodeProperties properties) {
        super(parent, properties);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Text data = getProperties().data.getOptionalValue(updatables);
                // A missing format falls back to QR; missing data is passed to bindBarcode as
                // null.
                BarcodeFormat format = getProperties().format.getOptionalValue(updatables) != null
                    ? getProperties().format.getOptionalValue(updatables)
                    : BarcodeFormat.QR;
                bindBarcode(data, format, getColor(updatables));
            }
        });

        apply(new SingleApplier<BarcodeFormat>() {
            @Override
            public void apply(final BarcodeFormat value) {
                mContentImv.setOccasioArchitect(
                    new IOccasioArchitect() {
                        @Override
                        public Derivation derive(final View view,
                                                 final int widthMeasureSpec,
                                                 final int heightMeasureSpec)
                        {
                            // Takes the sizes from the measure specs whatever their mode, then
                            // clamps width divided by height into the format's range from
                            // getMinLength to getMaxLength.
                            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
                            final int height = View.MeasureSpec.getSize(heightMeasureSpec);
                            final float widthFloat = width;
                            final float heightFloat = height;
                            final float proposedRatio = 1f * widthFloat / heightFloat;
                            final float bestRatio = Math.max(
                                value.getMinLength(),
                                Math.min(value.getMaxLength(), proposedRatio)
                            );

                            // Already inside the range, so both offered sizes are kept.
                            if (proposedRatio == bestRatio) {
                                return new Derivation(width, height);
                            }

                            // Too narrow: the width is kept and the height shrinks. For example,
                            // 100 by 200 with a range of 1 to 2 gives a ratio of 0.5 and a best
                            // ratio of 1, so the result is 100 by round(100 / 1) = 100.
                            if (proposedRatio < bestRatio) {
                                return new Derivation(
                                    width,
                                    Math.round(widthFloat / bestRatio)
                                );
                            }

                            // Too wide: the height is kept and the width shrinks. For example, 300
                            // by 100 with a range of 1 to 2 gives a ratio of 3 and a best ratio of
                            // 2, so the result is round(100 * 2) = 200 by 100.
                            return new Derivation(
                                Math.round(heightFloat * bestRatio),
                                height
                            );
                        }
                    }
                );
            }

        }, getProperties().format);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                // Brightness is forced only while resumed and when Property.isFalse does not
                // report max_brightness as false; in every other case the override is cleared.
                if (isResumed.getOptionalValue(updatables) &&
                    !Property.isFalse(getProperties().maxBrightness, updatables))
                {
                    setBrightnessOverride(true);
                }
                else {
                    setBrightnessOverride(false);
                }
            }
        });

        // Registering here lets the fragment's pause and resume callbacks reach this view and
        // update isResumed.
        parent.getInterfaceFragment().addListener(this);
    }

    /**
     * Returns the bound colour's ARGB value, or opaque black when no colour is set.
     */
    private int getColor(final IUpdatables updatables) {
        Colour colour = getProperties().color.getOptionalValue(updatables);

        if (colour != null) {
            return colour.getArgb();
        }

        return Color.BLACK;
    }

    /**
     * A value of 1f asks the window for full brightness, while -1f removes the override so the
     * user's own brightness setting applies again. The attributes must be written back with
     * setAttributes for the change to take effect.
     */
    private void setBrightnessOverride(final boolean maxBrightness) {
        final Window window = getModalActivity().getWindow();
        final WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.screenBrightness = maxBrightness ? 1f : -1f;
        window.setAttributes(windowAttributes);
    }

    @Override
    public void onPause() {
        // Only updates the resume state that the brightness applier reads.
        isResumed.setValue(false);
    }

    @Override
    public void onResume() {
        isResumed.setValue(true);
    }

    /**
     * This and the remaining lifecycle callbacks only forward to FragmentHooks with this view.
     */
    @Override
    public void onAttach() {
        FragmentHooks.onFragmentAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentHooks.onFragmentCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        FragmentHooks.onFragmentDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentHooks.onFragmentDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentHooks.onFragmentLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentHooks.onFragmentSaveState(this, outState);
    }

    @Override
    public void onStart() {
        FragmentHooks.onFragmentStart(this);
    }

    @Override
    public void onStop() {
        FragmentHooks.onFragmentStop(this);
    }
}
