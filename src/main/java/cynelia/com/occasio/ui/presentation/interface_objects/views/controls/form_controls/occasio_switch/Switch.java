/*
 * Binds the platform switch to the On and colour properties in both directions. Appliers push
 * property values into the view, and a change listener writes the checked state back into On.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * The "switch" control. "On" follows the switch both ways, and the colour, when set, tints the
 * switch while it is on.
 */
public class Switch extends cynelia.com.occasio.ui.presentation.interface_objects.widgets.Switch<SwitchProperties> {

    Switch(Parent parent, SwitchProperties properties) {
        super(parent, properties);

        apply(new SingleApplier<Bool>() {
            @Override
            public void apply(Bool on) {
                boolean checked = on != null && on.getValue();
                // Setting the state only when it really differs stops a loop: when the listener's
                // write to On comes back here, the state already matches.
                if (isChecked() != checked) {
                    setChecked(checked);
                }
            }
        }, properties.mOn);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                if (colour == null) {
                    setThumbTintList(null);
                    setTrackTintList(null);
                    return;
                }
                // The first matching state wins. The checked row applies the chosen colour, and
                // the empty row matches every other state, so the fixed second values apply while
                // the switch is off.
                int[][] states = {{android.R.attr.state_checked}, {}};
                setThumbTintList(new ColorStateList(states, new int[]{colour.getArgb(), 0xFFECECEC}));
                setTrackTintList(new ColorStateList(states, new int[]{colour.getArgb(), 0xFFB2B2B2}));
            }
        }, properties.mColour);

        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every checked change, whether made by the user or by the applier above, is
                // written to On.
                getProperties().mOn.setValue(new Bool(isChecked));
            }
        });
    }
}
