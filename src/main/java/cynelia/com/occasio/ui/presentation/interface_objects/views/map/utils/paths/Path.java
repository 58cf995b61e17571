/*
 * Represents a route through the path network as an ordered list of Defined edges with its total
 * distance, and fits it to arbitrary start and end locations. getEdges first drops the first or
 * last edge when the location is near that edge's outer vertex or lies in the direction the edge
 * leaves that vertex. It then adds Custom connector edges from the start location and to the end
 * location. Each connector's control point mirrors the neighbouring edge's handle, so the joined
 * curve leaves the vertex in line with the edge.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import cynelia.com.occasio.io.types.data.individual.Location;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.SphericalUtil;

import java.util.LinkedList;

public class Path {
    private final LinkedList<Edge.Defined> edges;
    private final double distance;

    public Path(LinkedList<Edge.Defined> edges, double distance) {
        this.edges = edges;
        this.distance = distance;
    }

    /**
     * Flips the vertex-to-control heading by 180 degrees, staying within -180 to 180, and places a
     * point half the edge distance away in metres along the flipped heading. For example, heading
     * 30 becomes -150 and heading -60 becomes 120, and a distance of 40 puts the point 20 m from
     * the vertex.
     */
    private static Location createInverseControlPoint(Vertex vertex, Vertex control, double distance) {
        double bearing = SphericalUtil.computeHeading(vertex.getLatLng(), control.getLatLng());
        double inverse_bearing = (bearing > 0) ? bearing - 180 : bearing + 180;

        LatLng latLng = SphericalUtil.computeOffset(vertex.getLatLng(), (distance / 2), inverse_bearing);
        return new Location(latLng.latitude, latLng.longitude);
    }

    private LinkedList<Edge.Defined> getTrimmedEdges(Location start, Location end) {
        // Works on a copy so the stored edge list is never modified. Each end is dropped at most
        // once, and a single-edge route can lose its only edge at the start check.
        LinkedList<Edge.Defined> edges = new LinkedList<>(this.edges);

        if (!edges.isEmpty()) {
            Edge.Defined startEdge = edges.getFirst();
            if (isSimilar(startEdge.getStartVertex(), startEdge.getControlPoint1(), start)) {
                edges.removeFirst();
            }
        }
        if (!edges.isEmpty()) {
            Edge.Defined endEdge = edges.getLast();
            if (isSimilar(endEdge.getEndVertex(), endEdge.getControlPoint2(), end)) {
                edges.removeLast();
            }
        }

        return edges;
    }

    private static boolean isSimilar(Vertex vertex, Vertex control, Location reference) {
        if (SphericalUtil.computeDistanceBetween(vertex.getLatLng(), reference.getLatLng()) < 5) {
            return true; //close enough to be the same, ignore direction
        }

        double vertex_to_reference = SphericalUtil.computeHeading(vertex.getLatLng(), reference.getLatLng());
        double vertex_to_control = SphericalUtil.computeHeading(vertex.getLatLng(), control.getLatLng());

        // True when the reference lies within 90 degrees of the direction towards the control
        // point, meaning the edge already heads towards the reference from this vertex.
        return within180(vertex_to_reference, vertex_to_control);
    }

    private static boolean within180(double newvalue, double tcourse) {
        // Normalises the heading difference into -180 to 180. For example, 10 and 350 give
        // abs(-160) - 180 = -20, a 20-degree gap, so the result is true. 100 and 0 give 100, so
        // the result is false.
        double relativeCourse = Math.abs((newvalue - tcourse + 180) % 360) - 180;
        return relativeCourse < 90 && relativeCourse > -90;
    }

    public double getDistance() {
        return distance;
    }

    public LinkedList<Edge> getEdges(Location start, Location end) {
        LinkedList<Edge.Defined> trimmedEdges = getTrimmedEdges(start, end);

        LinkedList<Edge> edges = new LinkedList<>(trimmedEdges);
        // When nothing is left after trimming, one Custom edge joins start to end, with each
        // control point placed on its own end point.
        if (trimmedEdges.isEmpty()) {
            edges.add(new Edge.Custom(start, start, end, end));
        } else {
            Edge.Defined startEdge = trimmedEdges.getFirst();
            // Connector from the start location to the first vertex. Its second control point
            // mirrors control point 1 of the first edge.
            edges.addFirst(new Edge.Custom(start, start,
                    createInverseControlPoint(startEdge.getStartVertex(), startEdge.getControlPoint1(), startEdge.getDistance()),
                    startEdge.getStartVertex()));

            Edge.Defined endEdge = trimmedEdges.getLast();
            // Connector from the last vertex to the end location. Its first control point mirrors
            // control point 2 of the last edge.
            edges.addLast(new Edge.Custom(endEdge.getEndVertex(),
                    createInverseControlPoint(endEdge.getEndVertex(), endEdge.getControlPoint2(), endEdge.getDistance()),
                    end, end));
        }

        return edges;
    }
}
