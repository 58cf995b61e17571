package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils;

import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Edge;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Path;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Vertex;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Walking routes over a path network. A route runs straight from the start to the nearest vertex,
 * along the network's edges, and straight from the last vertex to the destination. Of several
 * destinations the nearest by route is taken.
 */
public final class MapManager {

    /**
     * Walking speed used for the travel time, in metres per second.
     */
    private static final double WALKING_SPEED = 1.4;

    /**
     * Points drawn per edge curve.
     */
    private static final int CURVE_SEGMENTS = 10;

    private MapManager() {
    }

    /**
     * The routes to the nearest destination, with and without uneven terrain, or null when no
     * destination can be reached.
     */
    public static PossiblePaths getDirectionsPath(PathNetworkGraph graph, Location from, List<Location> to) {
        Directions normal = getDirections(graph, from, to, false);
        if (normal == null) {
            return null;
        }
        return new PossiblePaths(normal, getDirections(graph, from, to, true));
    }

    /**
     * Route length in metres to the nearest destination, or Double.MAX_VALUE when none can be
     * reached.
     */
    public static double getDistance(PathNetworkGraph graph, Location from, List<Location> to, boolean avoidUneven) {
        Route route = findRoute(graph, from, to, avoidUneven);
        return route != null ? route.distance : Double.MAX_VALUE;
    }

    private static Directions getDirections(PathNetworkGraph graph, Location from, List<Location> to, boolean avoidUneven) {
        Route route = findRoute(graph, from, to, avoidUneven);
        if (route == null) {
            return null;
        }
        PolylineOptions polyline = new PolylineOptions();
        for (Edge edge : route.path.getEdges(from, route.to)) {
            addCurve(polyline, edge);
        }
        int distanceMeters = (int) Math.round(route.distance);
        return new Directions(polyline, distanceMeters, (int) Math.round(route.distance / WALKING_SPEED), route.to);
    }

    private static Route findRoute(PathNetworkGraph graph, Location from, List<Location> to, boolean avoidUneven) {
        if (from == null || to == null) {
            return null;
        }
        Vertex start = graph.getClosestVertexTo(from);
        Route best = null;
        for (Location destination : to) {
            Vertex end = graph.getClosestVertexTo(destination);
            Path path = graph.getPathThroughGraph(start, end, avoidUneven);
            if (path == null) {
                continue;
            }
            double distance = SphericalUtil.computeDistanceBetween(from.getLatLng(), start.getLatLng())
                    + path.getDistance()
                    + SphericalUtil.computeDistanceBetween(end.getLatLng(), destination.getLatLng());
            if (best == null || distance < best.distance) {
                best = new Route(path, destination, distance);
            }
        }
        return best;
    }

    /**
     * Cubic Bezier through the edge's start, control points and end.
     */
    private static void addCurve(PolylineOptions polyline, Edge edge) {
        LatLng p0 = edge.getStartVertex().getLatLng();
        LatLng p1 = edge.getControlPoint1().getLatLng();
        LatLng p2 = edge.getControlPoint2().getLatLng();
        LatLng p3 = edge.getEndVertex().getLatLng();
        for (int i = 0; i <= CURVE_SEGMENTS; i++) {
            double t = (double) i / CURVE_SEGMENTS;
            double u = 1 - t;
            double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
            polyline.add(new LatLng(
                    a * p0.latitude + b * p1.latitude + c * p2.latitude + d * p3.latitude,
                    a * p0.longitude + b * p1.longitude + c * p2.longitude + d * p3.longitude));
        }
    }

    private static final class Route {
        private final Path path;
        private final Location to;
        private final double distance;

        private Route(Path path, Location to, double distance) {
            this.path = path;
            this.to = to;
            this.distance = distance;
        }
    }

    /**
     * One drawn route: its line, length, walking time and destination.
     */
    public static class Directions {
        public final PolylineOptions path;
        public final int distanceMeters;
        public final int walkInSeconds;
        public final Location toLocation;

        private Directions(PolylineOptions path, int distanceMeters, int walkInSeconds, Location toLocation) {
            this.path = path;
            this.distanceMeters = distanceMeters;
            this.walkInSeconds = walkInSeconds;
            this.toLocation = toLocation;
        }

        public LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : path.getPoints()) {
                builder.include(point);
            }
            return builder.build();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Directions)) {
                return false;
            }
            Directions other = (Directions) o;
            return distanceMeters == other.distanceMeters
                    && walkInSeconds == other.walkInSeconds
                    && toLocation.isEqualTo(other.toLocation)
                    && path.getPoints().equals(other.path.getPoints());
        }

        @Override
        public int hashCode() {
            return 31 * distanceMeters + path.getPoints().hashCode();
        }
    }

    /**
     * The normal route and the one avoiding uneven terrain (null when there is none).
     */
    public static class PossiblePaths {
        private final Directions normal;
        private final Directions avoidingUneven;

        private PossiblePaths(Directions normal, Directions avoidingUneven) {
            this.normal = normal;
            this.avoidingUneven = avoidingUneven;
        }

        /**
         * True when avoiding uneven terrain gives another route than the normal one.
         */
        public boolean areMultipleRoutesAvailable() {
            return avoidingUneven != null && !avoidingUneven.equals(normal);
        }

        public boolean canAvoidUnevenTerrainDirections() {
            return avoidingUneven != null;
        }

        /**
         * The normal route when no route avoids uneven terrain.
         */
        public Directions getDirections(boolean avoidUneven) {
            return avoidUneven && avoidingUneven != null ? avoidingUneven : normal;
        }
    }
}
