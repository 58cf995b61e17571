/*
 * Opens the device's map app at a configured location. The constructor reads location and name
 * definitions from the action's "properties" object. When the performer runs, it resolves them
 * against the variable scope and builds a geo URI. It then starts a viewing activity, or shows a
 * toast if no app can handle the URI, and completes at once through VoidActionPerformer.
 */
package cynelia.com.occasio.actions.map;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.VoidActionPerformer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action that launches an external map provider app for the client OS.
 */
public class MapAction extends ConditionalAction
{
    public MapAction(final JSONObject actionDefinition) throws JSONException
    {
        super(actionDefinition);

        // getJSONObject throws JSONException when "properties" is missing, so map actions require
        // that object.
        locationDefinition = new PropertyDefinition<>(Location.CREATOR, actionDefinition.getJSONObject("properties"), MAP_ACTION_PROPERTIES_LOCATION);
        nameDefinition     = new PropertyDefinition<>(Text.CREATOR,     actionDefinition.getJSONObject("properties"), MAP_ACTION_PROPERTIES_NAME);
    }


    @Override
    public ActionPerformer createActionPerformer(final Property<Bool> enabledProperty, final VariableScope variableScope)
    {
        return new VoidActionPerformer(enabledProperty)
        {
            @Override
            protected void runAction(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener) {
                // The properties are built on each run and read while ignoring updates, so each
                // run uses the scope's values at that moment.
                final Property<Location> location = new Property<>(locationDefinition, variableScope);
                final Property<Text>     name     = new Property<>(nameDefinition,     variableScope);

                // Without a location the action does nothing, though VoidActionPerformer still
                // notifies the listener.
                if (location.getOptionalValueIgnoringUpdates() != null) {

                    // A missing name leaves an empty label, which puts "()" at the end of the URI.
                    String locationName = "";

                    if (name.getOptionalValueIgnoringUpdates() != null) {
                        locationName = name.getOptionalValueIgnoringUpdates().getText();
                    }

                    LatLng latLng = location.getOptionalValueIgnoringUpdates().getLatLng();

                    // For latitude 52.5, longitude 13.4 and the name "Main Hall", this gives
                    // geo:52.5,13.4?q=52.5,13.4(Main%20Hall), with the encoded name in parentheses
                    // as the label.
                    Uri mapUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude +
                            "?q=" + latLng.latitude + "," + latLng.longitude + "(" + Uri.encode(locationName) + ")");

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                    // resolveActivity returns null when no installed app handles the intent;
                    // starting the intent anyway would throw ActivityNotFoundException.
                    if (mapIntent.resolveActivity(BaseOccasioApplication.getContext().getPackageManager()) != null) {
                        // The application context is not an Activity, so starting an activity from
                        // it needs FLAG_ACTIVITY_NEW_TASK.
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseOccasioApplication.getContext().startActivity(mapIntent);
                    }
                    else {
                        Toast.makeText(BaseOccasioApplication.getContext(), BaseOccasioApplication.getContext().getResources().getString(StringResourceIds.toast_no_map_app), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }


    private final PropertyDefinition<Location> locationDefinition;
    private final PropertyDefinition<Text>     nameDefinition;


    private static final String MAP_ACTION_PROPERTIES_LOCATION = "location";
    private static final String MAP_ACTION_PROPERTIES_NAME     = "name";
}
