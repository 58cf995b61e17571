/*
 * Collects a map view's settings from its definition: the map and path network objects, route
 * start and waypoints, alert texts for route errors and disabled routes, and display flags. Every
 * definition-backed property is built with a trailing true argument. Two more properties, the
 * route destination and the map centre, are created with null instead of being read from the
 * definition. The definition's children become the annotation collection, and initBaseView creates
 * the MapView that reads these package-private fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapViewProperties extends BaseViewV2Properties<MapView> {
    // Map database object
    final Property<MapType> mMap;
    // Show the user location on the map
    private final Property<Bool> mShowsUserLocation;

    // Path network database object to define the routes
    final Property<PathNetwork> mPathNetwork;

    /// Location where the route starts
    final Property<Location> mDirectionsFrom;
    /// Set of Location database objects to designate the waypoints of the route
    final Property<StaticDefinedCollection<Location>> mDirectionsTo;

    /// Route error alert
    final Property<Text> mRouteAlertErrorTitle;
    final Property<Text> mRouteAlertErrorMessage;
    /// Disabled route alert
    final Property<Text> mRouteAlertDisabledTitle; // The disabled route banner title string
    final Property<Text> mRouteAlertDisabledMessage; // The disabled route banner message string
    final Property<Text> mRouteAlertUseDisabledRoute;
    final Property<Text> mRouteAlertUseNormalRoute;

    /**
     * Like mShowsControls, routeMode and the region track below, this property is read from the
     * definition but is left out of both register calls.
     */
    final Property<Bool> mShowTemporaryCategoryButton;

    //No disabled route available for this destination.
    final Property<Text> mRouteAlertNoDisabledRouteTitle;
    final Property<Text> mRouteAlertNoDisabledRouteMessage;

    final Property<Bool> mShowsControls;

    final Property<cynelia.com.occasio.io.types.data.individual.Enumeration> routeMode;
    // Region database object for the user track on the map
    final Property<Region> mLegolandUserTrack;
    /**
     * Built from a label rather than from a definition key, so its value is supplied while the map
     * runs.
     */
    final DynamicProperty<Location> mRouteDestination;

    final ReplicatableCollection<MapAnnotationProperties> mAnnotations;

    /**
     * A settable dynamic property for the map centre, created with Location.CREATOR and no
     * definition key.
     */
    final SettableDynamicProperty<Location> mapCenterLocation;

    public MapViewProperties(ViewObjectDefinition definition, VariableScope scope) {
        super(definition, scope);

        mMap = new Property<>(MapType.CREATOR, definition.getProperties(), "map", scope, true);
        mShowsUserLocation = new Property<>(Bool.CREATOR, definition.getProperties(), "shows_user_location", scope, true);

        mPathNetwork = new Property<>(PathNetwork.CREATOR, definition.getProperties(), "path_network", scope, true);
        mDirectionsFrom = new Property<>(Location.CREATOR, definition.getProperties(), "direction_from", scope, true);
        // The waypoints use StaticDefinedCollection.constructor() rather than a CREATOR field,
        // because the value is a collection of Locations.
        mDirectionsTo = new Property<>(StaticDefinedCollection.constructor(), definition.getProperties(), "direction_to", scope, true);

        mRouteAlertErrorTitle = new Property<>(Text.CREATOR, definition.getProperties(), "route_error_alert_title", scope, true);
        mRouteAlertErrorMessage = new Property<>(Text.CREATOR, definition.getProperties(), "route_error_alert_message", scope, true);

        mRouteAlertDisabledTitle = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_alert_title", scope, true);
        mRouteAlertDisabledMessage = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_alert_message", scope, true);
        mRouteAlertUseDisabledRoute = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_alert_use_normal", scope, true);
        mRouteAlertUseNormalRoute = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_alert_use_disabled", scope, true);

        mShowTemporaryCategoryButton = new Property<>(Bool.CREATOR, definition.getProperties(), "temp_category_selector", scope, true);

        mRouteAlertNoDisabledRouteTitle = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_not_available_alert_title", scope, true);
        mRouteAlertNoDisabledRouteMessage = new Property<>(Text.CREATOR, definition.getProperties(), "route_disabled_not_available_alert_message", scope, true);

        mShowsControls = new Property<>(Bool.CREATOR, definition.getProperties(), "shows_controls", scope, true);

        routeMode = new Property<>(cynelia.com.occasio.io.types.data.individual.Enumeration.CREATOR, definition.getProperties(), "route_mode", scope, true);

        mLegolandUserTrack  = new Property<>(Region.CREATOR, definition.getProperties(), "legoland_user_track", scope, true);
        mRouteDestination = new DynamicProperty<Location>("RouteDestination", null);

        // Uses the no-argument getChildren, not the tag-filtered overload that the list view
        // properties use.
        mAnnotations = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.getChildren()));
        this.mapCenterLocation = new SettableDynamicProperty<Location>("Location", Location.CREATOR, null);

        // Registers the definition-backed map, route and alert properties.
        register(mMap,
                mDirectionsFrom, mDirectionsTo, mPathNetwork,
                mShowsUserLocation, mRouteAlertErrorTitle,
                mRouteAlertErrorMessage, mRouteAlertDisabledTitle,
                mRouteAlertDisabledMessage,
                mRouteAlertUseDisabledRoute,
                mRouteAlertUseNormalRoute, mRouteAlertNoDisabledRouteTitle, mRouteAlertNoDisabledRouteMessage);

        // The two runtime properties are registered in a separate call.
        register(mRouteDestination, mapCenterLocation);
    }

    @Override
    public MapView initBaseView(Parent parent) {
        return new MapView(parent, this);
    }
}
