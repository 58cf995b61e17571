/*
 * Builds a searchable path network from JSON and answers route queries on it. The constructor
 * parses the vertices, then the edges that refer to them by index, and gives Graph a directed edge
 * list in which each edge not flagged one-way also appears reversed. A second Graph that leaves
 * out edges flagged unsuitable for disabled users is built only when at least one such edge
 * exists. Queries that ask to avoid uneven surfaces use that second graph when it exists and fall
 * back to the full graph otherwise.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import android.util.Log;

import cynelia.com.occasio.io.types.data.individual.Location;

import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathNetworkGraph {
    private static final String TAG = "Paths";

    private final List<Vertex> vertices;
    private final Graph mPathsGraph;
    private final Graph mPathsGraphAvoidingUnevenTerrain;

    public PathNetworkGraph(JSONObject jsonObject) throws JSONException {
        // Vertices must be read before edges, because Edge.Defined looks them up by index in this
        // list.
        vertices = new ArrayList<>();
        JSONArray vertexArray = jsonObject.getJSONArray("vertices");
        for (int i = 0; i < vertexArray.length(); ++i) {
            vertices.add(new Vertex(vertexArray.getJSONObject(i)));
        }

        List<Edge.Defined> edges = new ArrayList<>();
        JSONArray edgeArray = jsonObject.getJSONArray("edges");
        for (int i = 0; i < edgeArray.length(); ++i) {
            edges.add(new Edge.Defined(edgeArray.getJSONObject(i), vertices));
        }

        mPathsGraph = new Graph(initEdgesArrayForPathSearch(edges, false));
        if (checkForUnevenTerrain(edges)) {
            mPathsGraphAvoidingUnevenTerrain = new Graph(initEdgesArrayForPathSearch(edges, true));
        } else {
            mPathsGraphAvoidingUnevenTerrain = null;
        }
    }

    private static boolean checkForUnevenTerrain(List<Edge.Defined> edgesArray) {
        for (Edge.Defined edge : edgesArray) {
            if (edge.containsFlag(Edge.Defined.FLAG_UNSUITABLE_FOR_DISABLED)) { return true; }
        }

        return false;
    }

    private Graph getGraph(boolean avoidUnevenSurface) {
        // With no flagged edges the avoiding graph would equal the full one, so it is not stored
        // and the full graph serves both cases.
        return avoidUnevenSurface ? (mPathsGraphAvoidingUnevenTerrain != null ? mPathsGraphAvoidingUnevenTerrain : mPathsGraph) : mPathsGraph;
    }

    private static ArrayList<Edge.Defined> initEdgesArrayForPathSearch(List<Edge.Defined> edgeArray, boolean avoidUnevenSurface) {
        ArrayList<Edge.Defined> edges = new ArrayList<>();

        for (Edge.Defined edge : edgeArray) {
            // When avoiding uneven surfaces, a flagged edge is skipped in both directions. A
            // one-way edge is added only in its stored direction.
            if (avoidUnevenSurface && edge.containsFlag(Edge.Defined.FLAG_UNSUITABLE_FOR_DISABLED)) { continue; }

            edges.add(edge);

            if (!edge.containsFlag(Edge.Defined.FLAG_ONE_WAY)) {
                edges.add(edge.reverse());
            }
        }

        return edges;
    }

    public Vertex getClosestVertexTo(Location location) {
        Log.v(TAG, "getClosestVertexTo, vertices.size(): " + vertices.size());

        // Linear scan over all vertices. The strict comparison keeps the earliest vertex on ties,
        // and an empty vertex list makes get(0) throw IndexOutOfBoundsException.
        Vertex closestVertex = vertices.get(0);
        double closestDistance = Double.MAX_VALUE;
        for (Vertex vertex : vertices) {
            double distance = SphericalUtil.computeDistanceBetween(vertex.getLatLng(), location.getLatLng());
            if (distance < closestDistance) {
                closestVertex = vertex;
                closestDistance = distance;
            }
        }

        return closestVertex;
    }

    public double getPathThroughDistance(Vertex start, Vertex end, boolean avoidUnevenSurface) {
        Graph graph = getGraph(avoidUnevenSurface);
        if (graph != null) {
            return graph.getDistance(start, end);
        }
        return Double.MAX_VALUE;
    }

    /**
     * The returned Path can then be fitted to the caller's exact start and end locations through
     * its getEdges method.
     */
    public Path getPathThroughGraph(Vertex start, Vertex end, boolean avoidUnevenSurface) {
        Graph graph = getGraph(avoidUnevenSurface);
        if (graph != null) {
            return graph.getPath(start, end);
        }
        return null;
    }
}
