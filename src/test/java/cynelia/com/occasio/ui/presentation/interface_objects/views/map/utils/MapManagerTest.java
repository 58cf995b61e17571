/*
 * Builds a PathNetworkGraph from JSON text and checks MapManager's walking routes over it. The
 * tests cover the shortest distance and walking time, the alternative that avoids edges flagged
 * "unsuitable_for_disabled", the nearest of several destinations, and Double.MAX_VALUE for a
 * destination that cannot be reached.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Walking routes over a bundle's path network (graph.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapManagerTest {

    private static String vertex(double lat, double lng) {
        return "{\"latitude\":" + lat + ",\"longitude\":" + lng + "}";
    }

    /**
     * flags is placed raw inside the JSON array, so it must be empty or quoted strings; c1 and c2
     * become the edge's control points.
     */
    private static String edge(int from, int to, double distance, String flags, String c1, String c2) {
        return "{\"start_vertex\":" + from + ",\"end_vertex\":" + to + ",\"distance\":" + distance
                + ",\"control_point_1\":" + c1 + ",\"control_point_2\":" + c2 + ",\"flags\":[" + flags + "]}";
    }

    /** A square 0-1-2-3 where the short side 0-3 is uneven terrain, and a vertex 4 with no path. */
    private static PathNetworkGraph graph() throws Exception {
        // Vertex 4 at 52.01,4.01 has no edge, so no route reaches it.
        String v0 = vertex(52.0, 4.0), v1 = vertex(52.0, 4.001), v2 = vertex(52.001, 4.001), v3 = vertex(52.001, 4.0);
        return new PathNetworkGraph(new JSONObject("{\"vertices\":[" + v0 + "," + v1 + "," + v2 + "," + v3 + "," + vertex(52.01, 4.01) + "],"
                + "\"edges\":[" + edge(0, 1, 70, "", v0, v1) + "," + edge(1, 2, 110, "", v1, v2) + ","
                + edge(0, 3, 100, "\"unsuitable_for_disabled\"", v0, v3) + "," + edge(3, 2, 70, "", v3, v2) + "]}"));
    }

    @Test
    public void routeTakesTheShortestPathAndOffersTheOneAvoidingUnevenTerrain() throws Exception {
        Location to = new Location(52.001, 4.001);
        MapManager.PossiblePaths paths = MapManager.getDirectionsPath(graph(), new Location(52.0, 4.0), Collections.singletonList(to));

        MapManager.Directions normal = paths.getDirections(false);
        // The shortest route is 0-3-2, which is 100 + 70 = 170 m over the flagged edge; it is
        // walked in 121 s.
        assertEquals(170, normal.distanceMeters);
        assertEquals(121, normal.walkInSeconds);
        assertTrue(normal.toLocation.isEqualTo(to));
        assertFalse(normal.path.getPoints().isEmpty());
        assertTrue(paths.areMultipleRoutesAvailable());
        // Avoiding the flagged edge leaves 0-1-2, which is 70 + 110 = 180 m.
        assertEquals(180, paths.getDirections(true).distanceMeters);
    }

    @Test
    public void theNearestReachableDestinationIsChosenAndAnUnreachableOneIsFarthest() throws Exception {
        Location from = new Location(52.0, 4.0), unreachable = new Location(52.01, 4.01);
        double distance = MapManager.getDistance(graph(), from,
                java.util.Arrays.asList(new Location(52.001, 4.001), new Location(52.0, 4.001), unreachable), false);
        // The nearest reachable destination is vertex 1, 70 m away over edge 0-1, against 170 m to
        // vertex 2; the unreachable one is ignored.
        assertEquals(70, distance, 0.001);
        assertEquals(Double.MAX_VALUE, MapManager.getDistance(graph(), from, Collections.singletonList(unreachable), false), 0);
    }
}
