/*
 * Robolectric tests of the map modal, checked through shadowed Google Maps classes: the tile
 * overlay and camera bounds, one marker per place, selection by tap, filtering by category, routes
 * with the uneven-terrain question, a data update of the path network, a map whose media is
 * missing, and the my-location button. setUp clears modal state and the "Targets" collection,
 * opens the modal, and reaches both the MapView and the fake map through the shadow of the base
 * map view. Route tests fill "Targets" to ask for directions. Dialogs are read by building
 * DialogActivity from the intent the app started next. tearDown clears the shared LocationManager
 * position.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.data_management.DatabaseLoadTask;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ListsTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomAssetsTileProvider;
import cynelia.com.occasio.update_notifications.UpdateNotifier;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.utils.LocationManager;

import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;
import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The "map" view over the bundle's map "map-1" and path network "net-1", with one annotation per
 * place of the bundle; the Google map itself is FakeGoogleMap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ListsTestApp.class, instrumentedPackages = "com.google.android.gms.maps",
        shadows = {FakeGoogleMap.ShadowMapView.class, FakeGoogleMap.ShadowGoogleMap.class, FakeGoogleMap.ShadowMarker.class,
                FakeGoogleMap.ShadowCameraUpdateFactory.class, FakeGoogleMap.ShadowBitmapDescriptorFactory.class})
public class MapViewTest {

    // Set afresh by setUp before each test; map is the shadow that records what the view drew.
    private ModalActivity modal;
    private MapView mapView;
    private FakeGoogleMap.ShadowGoogleMap map;

    @Before
    public void setUp() {
        UiTestApp.resetModals();
        ((UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("Targets")).setAll(Collections.emptyList());
        modal = open(14);
        View base = modal.findViewById(ViewIds.base_map_view);
        // The MapView is the grandparent of the base map view, so a change to that layout nesting
        // breaks this cast.
        mapView = (MapView) base.getParent().getParent();
        // The shadow of the inner map view holds the map object the view received; extracting its
        // ShadowGoogleMap exposes the overlays, markers and camera moves.
        FakeGoogleMap.ShadowMapView shadow = Shadow.extract(base);
        map = Shadow.extract(shadow.map);
    }

    @After
    public void tearDown() {
        // LocationManager is a singleton, so without this a position set by one test would carry
        // into the next test's map.
        LocationManager.getInstance().setLocation(null);
    }

    private static FakeGoogleMap.ShadowMarker marker(Marker marker) {
        return Shadow.extract(marker);
    }

    // The fake map keeps removed markers in its list, so only markers not flagged removed are
    // counted, in the order they were added.
    private List<String> markerTitles() {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.markers)
            if (!marker(m).removed) titles.add(m.getTitle());
        return titles;
    }

    // Matches on exact LatLng equality, so callers must pass the place coordinates exactly; the
    // AssertionError makes a missing marker fail the test with its position.
    private Marker markerAt(double lat, double lng) {
        for (Marker m : map.markers)
            if (!marker(m).removed && m.getPosition().equals(new LatLng(lat, lng))) return m;
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    /** Routes to the places of the user collection "Targets", as the map's direction_to says. */
    private static void routeTo(int placeId) {
        // setAll replaces the whole collection with the one record; idle then lets the view react
        // to the change on the main looper.
        Schema schema = BaseOccasioApplication.getSchema();
        ((UserRecordCollection) schema.getCollection("Targets")).setAll(Collections.singletonList(schema.getRecord("Place", placeId)));
        idle();
    }

    private static AlertDialog dialog() {
        // Builds DialogActivity from the intent that nextStarted reads and returns the dialog
        // Robolectric recorded last, so call it right after the action that asks for a dialog.
        Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMapShowsTheBundledTilesWithinItsBoundsAndOneMarkerPerPlace() {
        // Exactly one overlay, and its tiles come from the bundled assets provider.
        assertEquals(1, map.tileOverlays.size());
        assertTrue(map.tileOverlays.get(0).getTileProvider() instanceof CustomAssetsTileProvider);
        // The camera is limited to the map's bounds, from 51.99,3.99 to 52.02,4.02.
        assertEquals(new LatLngBounds(new LatLng(51.99, 3.99), new LatLng(52.02, 4.02)), map.cameraTargetBounds);

        // The titles come in the order the markers were added, one per place.
        assertEquals(asList("Gate", "Tower", "Cafe"), markerTitles());
        // The last camera move fits the view to bounds; it must contain both 52.001,4.001 and
        // 52.0,4.0.
        FakeGoogleMap.Move fit = map.cameraMoves.get(map.cameraMoves.size() - 1);
        assertEquals("bounds", fit.kind);
        assertTrue(fit.bounds.contains(new LatLng(52.001, 4.001)) && fit.bounds.contains(new LatLng(52.0, 4.0)));
    }

    @Test
    public void aTapOnAMarkerSelectsItsAnnotationAndATapBesideDeselectsIt() {
        // toScreen uses the same projection as the fake map, so the tap lands exactly on the Tower
        // marker.
        Point tower = FakeGoogleMap.toScreen(new LatLng(52.001, 4.001));
        // The handler is called directly with screen coordinates instead of dispatching touch
        // events.
        mapView.onMapTouch(tower.x, tower.y);
        idle();

        assertTrue(marker(markerAt(52.001, 4.001)).infoWindowShown);
        // A selected marker is raised to z-index 1 (the delta is 0) and shows its info window.
        assertEquals(1, marker(markerAt(52.001, 4.001)).zIndex, 0);
        // Selecting the marker also starts an intent whose data string is the place title.
        assertEquals("Tower", nextStarted().getDataString());

        // A tap 500 pixels away on both axes hits no marker, so the info window closes.
        mapView.onMapTouch(tower.x + 500, tower.y + 500);
        idle();
        assertFalse(marker(markerAt(52.001, 4.001)).infoWindowShown);
    }

    @Test
    public void aTapOnTheInfoWindowRunsThePopoversSelect() {
        // Calls the listener the view registered on the fake map, as a tap on the marker's info
        // window would.
        map.infoWindowClickListener.onInfoWindowClick(markerAt(52.0, 4.0));
        idle();
        assertEquals("https://example.com/popover", nextStarted().getDataString());
    }

    @Test
    public void theCategorySelectorShowsOnlyTheChosenCategorysMarkers() {
        // The category button opens a selector dialog with three entries; the item is clicked at
        // the position where "Food" appears.
        modal.findViewById(ViewIds.category_selector_btn).performClick();
        AlertDialog selector = dialog();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < selector.getListView().getCount(); i++)
            names.add(selector.getListView().getItemAtPosition(i).toString());
        assertEquals(3, names.size());
        selector.getListView().performItemClick(null, names.indexOf("Food"), names.indexOf("Food"));
        idle();

        // After the choice the button shows the category name, and only the marker at 52.0,4.001
        // stays visible.
        assertEquals("Food", ((TextView) modal.findViewById(ViewIds.category_selector_btn)).getText().toString());
        assertTrue(markerAt(52.0, 4.001).isVisible());
        assertFalse(markerAt(52.0, 4.0).isVisible());
        assertFalse(markerAt(52.001, 4.001).isVisible());
    }

    @Test
    public void theStepsButtonIsNotShownBeforeAnyRoute() {
        // The uneven-terrain button stays hidden until a route exists.
        assertEquals(View.GONE, modal.findViewById(ViewIds.uneven_terrain_btn).getVisibility());
    }

    @Test
    public void aRouteAsksAboutUnevenTerrainAndShowsItsDistance() {
        // Routing to place 21 opens a dialog whose positive button reads "Avoid"; clicking it
        // picks the route that avoids uneven terrain.
        routeTo(21);
        AlertDialog ask = dialog();
        assertEquals("Avoid", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        TextView info = modal.findViewById(ViewIds.directions_info_label_tv);
        // The label must start with 180; on failure the message shows the full label text.
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("180"));
        assertEquals(1, map.polylines.size());

        // Place 23 hides the distance label, and the fake map still holds exactly one polyline.
        routeTo(23);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(1, map.polylines.size());
    }

    /** Loads the bundled data as version 2, with the given graph for "net-1", as a data update does. */
    private static void updatePathNetwork(String graph) throws Exception {
        // Copies the bundled test data into a temporary folder, then gives it a version "2"
        // manifest with no hashes and replaces the graph.json of net-1.
        File bundle = Files.createTempDirectory("bundle").toFile();
        FileUtils.copyPath(new File(MapViewTest.class.getClassLoader().getResource("lists/data/manifest.json").toURI()).getParent(), bundle.getPath());
        FileUtils.writeFile("{\"version\": \"2\", \"hashes\": {}}", new File(bundle, "manifest.json").getPath());
        FileUtils.writeFile(graph, new File(bundle, "media/net-1/graph.json").getPath());
        // The listener adds true on success and false on failure, so the list tells whether the
        // task finished and how.
        List<Boolean> loaded = new ArrayList<>();
        DatabaseLoadTask.LoadListener listener = new DatabaseLoadTask.LoadListener() {
            @Override
            public void onLoaded(DatabaseLoadTask.BundleLoadRequest request) {
                loaded.add(true);
            }

            @Override
            public void onLoadFailed(DatabaseLoadTask.BundleLoadRequest request, Throwable t) {
                loaded.add(false);
            }
        };
        // The load request names only the item net-1.
        DatabaseLoadTask.execute(listener, new DatabaseLoadTask.BundleLoadRequest(new DataBundle.FileManifestDataBundle(bundle.getPath()), Collections.singleton("net-1")));
        // The task holds its listener weakly.
        waitFor(() -> listener != null && !loaded.isEmpty());
        // Exactly one callback, and it was a success.
        assertEquals(Collections.singletonList(true), loaded);
    }

    @Test
    public void aDataUpdateOfThePathNetworkRoutesOverItsNewGraph() throws Exception {
        try {
            // Two vertices joined by one 150 m edge with no flags; the test reads the label
            // without answering any dialog.
            updatePathNetwork("{\"vertices\": [{\"latitude\": 52.0, \"longitude\": 4.0}, {\"latitude\": 52.001, \"longitude\": 4.001}],"
                    + " \"edges\": [{\"start_vertex\": 0, \"end_vertex\": 1, \"distance\": 150, \"control_point_1\": {\"latitude\": 52.0, \"longitude\": 4.0},"
                    + " \"control_point_2\": {\"latitude\": 52.001, \"longitude\": 4.001}, \"flags\": []}]}");
            routeTo(21);

            TextView info = modal.findViewById(ViewIds.directions_info_label_tv);
            // 150 can only come from the new graph, because the bundled one gave 180 for place 21.
            assertTrue(info.getText().toString(), info.getText().toString().startsWith("150"));
        } finally {
            // Runs even when an assertion fails: currentBundle is cleared and net-1 is announced
            // as updated, so the version 2 data does not carry into later tests.
            resetStatic(DataRepository.class, "currentBundle");
            UpdateNotifier.getInstance().notifyUpdated(Collections.singleton("net-1"));
        }
    }

    @Test
    public void aMapWhoseMediaIsMissingShowsWithoutTilesOrBounds() {
        // A second modal; its map must get no tile overlay and no camera bounds.
        ModalActivity missing = open(50);
        FakeGoogleMap.ShadowMapView shadow = Shadow.extract(missing.findViewById(ViewIds.base_map_view));
        FakeGoogleMap.ShadowGoogleMap missingMap = Shadow.extract(shadow.map);
        assertTrue(missingMap.tileOverlays.isEmpty());
        assertNull(missingMap.cameraTargetBounds);
    }

    @Test
    public void aLocationUpdateInsideTheMapShowsTheUserAndTheButtonCentresOnIt() {
        // The user's position stays off until a location is known.
        assertFalse(map.myLocationEnabled);

        android.location.Location here = new android.location.Location("test");
        // 52.0005,4.0005 lies inside the map bounds of 51.99..52.02 and 3.99..4.02.
        here.setLatitude(52.0005);
        here.setLongitude(4.0005);
        LocationManager.getInstance().setLocation(here);
        idle();

        assertTrue(map.myLocationEnabled);
        View button = modal.findViewById(ViewIds.my_location_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The move count is taken before the click, so exactly one new move, centred on the user,
        // must follow.
        int moves = map.cameraMoves.size();
        button.performClick();
        assertEquals(new LatLng(52.0005, 4.0005), map.cameraMoves.get(moves).target);
        assertEquals(moves + 1, map.cameraMoves.size());
    }
}
