/*
 * Maps a numeric value onto the integer progress of a seek bar. One applier works out the scale
 * from the minimum, maximum and increment, and stores the minimum and step size for the rest of
 * the class. Another applier shows each new Value, and the seek bar listener uses the same scale
 * to turn user moves back into values.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import android.content.res.ColorStateList;
import android.widget.SeekBar;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.SliderView;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Slider from minimum_value to maximum_value (0 to 1 when unset) in steps of increment_size, or
 * in 1000 steps without one. Moving it writes the new value to "Value"; setting "Value" moves it.
 */
public class Slider extends SliderView<SliderProperties> {
    private static final int UNSTEPPED_RESOLUTION = 1000;

    private double mMinimum = 0;
    /**
     * Step size in value units per unit of progress. Without an increment it is 0 when the range
     * is empty, which showValue treats as nothing to show.
     */
    private double mStep = 1d / UNSTEPPED_RESOLUTION;

    Slider(Parent parent, SliderProperties properties) {
        super(parent, properties);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Number minimum = getProperties().minimumValue.getOptionalValue(updatables);
                Number maximum = getProperties().maximumValue.getOptionalValue(updatables);
                Number increment = getProperties().incrementSize.getOptionalValue(updatables);
                mMinimum = minimum != null ? minimum.doubleValue() : 0;
                double max = maximum != null ? maximum.doubleValue() : 1;
                // A maximum below the minimum gives an empty range rather than a negative one.
                double range = Math.max(max - mMinimum, 0);
                int steps;
                if (increment != null && increment.doubleValue() > 0) {
                    mStep = increment.doubleValue();
                    // With minimum 0, maximum 10 and increment 3, steps is 3 and the slider stops
                    // at 0, 3, 6 and 9. The part of the range past the last whole step is left
                    // out.
                    steps = (int) Math.floor(range / mStep);
                } else {
                    steps = UNSTEPPED_RESOLUTION;
                    mStep = range / UNSTEPPED_RESOLUTION;
                }
                setMax(steps);
                // The scale has changed, so the current Value is shown again against the new
                // scale.
                showValue(getProperties().value.getOptionalValueIgnoringUpdates());
            }
        });

        apply(new SingleApplier<Number>() {
            @Override
            public void apply(Number value) {
                showValue(value);
            }
        }, getProperties().value);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                ColorStateList tint = colour != null ? ColorStateList.valueOf(colour.getArgb()) : null;
                setProgressTintList(tint);
                setThumbTintList(tint);
            }
        }, getProperties().sliderColor);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user moves are written back, so progress set by showValue never feeds
                    // back into Value. Progress 2 with minimum 0 and step 3 writes 6.
                    getProperties().value.setValue(new Number(mMinimum + progress * mStep));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showValue(Number value) {
        if (value == null || mStep <= 0) {
            setProgress(0);
            return;
        }
        // Rounds to the nearest step: value 7 with minimum 0 and step 3 gives 2.33, shown as
        // progress 2.
        setProgress((int) Math.round((value.doubleValue() - mMinimum) / mStep));
    }
}
