/*
 * Opens a system page chosen by the "setting_type" value in the action's "properties". "location"
 * shows this app's details page in system settings, and "bluetooth" asks the beacon client to turn
 * Bluetooth on if needed. The value is resolved against the variable scope on each run, and the
 * action completes at once through VoidActionPerformer.
 */
package cynelia.com.occasio.actions.settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.VoidActionPerformer;
import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action that opens the settings page for the app
 * or turns on Bluetooth.
 */
public class OpenSettingsAction extends ConditionalAction
{
    public OpenSettingsAction(final JSONObject actionDefinition) throws JSONException
    {
        super(actionDefinition);

        // A missing "properties" object throws JSONException here, so it is required even though
        // the setting type itself may still evaluate to null.
        settingTypeDefinition = new PropertyDefinition<>(Enumeration.CREATOR,
                actionDefinition.getJSONObject("properties"),
                OPEN_SETTINGS_ACTION_PROPERTIES_SETTING_TYPE);
    }


    @Override
    public ActionPerformer createActionPerformer(final Property<Bool> enabledProperty, final VariableScope variableScope) {
        return new VoidActionPerformer(enabledProperty) {
            @Override
            protected void runAction(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener) {
                final Property<Enumeration> property = new Property<>(settingTypeDefinition, variableScope);
                final Enumeration type = property.getOptionalValueIgnoringUpdates();

                // A null setting type, or any text other than the two constants, leaves the action
                // doing nothing beyond the listener notification.
                if (type != null) {
                    switch(type.getText()) {
                        case OPEN_SETTINGS_TYPE_LOCATION:
                            Log.d("OpenSettings", "performAction: location");

                            final Intent i = new Intent();
                            // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the
                            // app whose page to open; here that is the app that owns the parent's
                            // context.
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", parent.getContext().getPackageName(), null));

                            // The activity is started from the parent's context with no
                            // FLAG_ACTIVITY_NEW_TASK, unlike MapAction, which starts its activity
                            // from the application context.
                            parent.getContext().startActivity(i);
                            break;
                        case OPEN_SETTINGS_TYPE_BLUETOOTH:
                            Log.d("OpenSettings", "performAction: bluetooth");
                            // Hands the work to the instance from
                            // BeaconClientFactory.getInstance(), which decides whether Bluetooth
                            // needs turning on.
                            BeaconClient.BeaconClientFactory.getInstance().turnOnBluetoothIfNecessary();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }


    private final PropertyDefinition<Enumeration> settingTypeDefinition;


    private static final String OPEN_SETTINGS_ACTION_PROPERTIES_SETTING_TYPE = "setting_type";
    private static final String OPEN_SETTINGS_TYPE_LOCATION = "location";
    private static final String OPEN_SETTINGS_TYPE_BLUETOOTH = "bluetooth";
}
