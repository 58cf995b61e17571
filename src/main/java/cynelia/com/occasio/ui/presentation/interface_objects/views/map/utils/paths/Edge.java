/*
 * Models a curved path segment as a start vertex, two control points and an end vertex. Custom
 * edges join arbitrary locations. Defined edges are read from JSON, take their end vertices from a
 * shared vertex list by index, and add a distance and a list of text flags. reverse produces the
 * same Defined edge traversed the other way, and the graph builder uses it for edges that are not
 * one-way.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.data.individual.AbstractLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Edge<L extends AbstractLocation> {
    public static final String FLAG_UNSUITABLE_FOR_DISABLED = "unsuitable_for_disabled";

    /**
     * control_point_1 belongs to the start vertex and control_point_2 to the end vertex; reverse
     * and Path both rely on this pairing.
     */
    private final L start_vertex;
    private final L control_point_1;
    private final L control_point_2;
    private final L end_vertex;

    protected Edge(L start_vertex, L control_point_1, L control_point_2, L end_vertex) {
        this.start_vertex = start_vertex;
        this.control_point_1 = control_point_1;
        this.control_point_2 = control_point_2;
        this.end_vertex = end_vertex;
    }

    public L getControlPoint1() {
        return control_point_1;
    }

    public L getControlPoint2() {
        return control_point_2;
    }

    public L getEndVertex() {
        return end_vertex;
    }

    public L getStartVertex() {
        return start_vertex;
    }

    /**
     * Path uses this type for connector edges that join an arbitrary location to the network.
     */
    public static class Custom extends Edge<AbstractLocation> {
        public Custom(AbstractLocation start_vertex, AbstractLocation control_point_1, AbstractLocation control_point_2, AbstractLocation end_vertex) {
            super(start_vertex, control_point_1, control_point_2, end_vertex);
        }
    }

    public static class Defined extends Edge<Vertex> {
        public static final String FLAG_ONE_WAY = "one_way";
        /**
         * Has the same text as the outer Edge constant, so a flag matches whichever of the two a
         * caller passes.
         */
        public static final String FLAG_UNSUITABLE_FOR_DISABLED = "unsuitable_for_disabled";

        private final double distance;
        private final List<String> flags;

        /**
         * start_vertex and end_vertex are indexes into the already parsed vertex list, so edges
         * share the same Vertex objects, while control points are inline objects. A missing key
         * throws JSONException, and an index outside the list throws IndexOutOfBoundsException.
         */
        public Defined(JSONObject jsonObject, List<Vertex> vertices) throws JSONException {
            super(
                    vertices.get(jsonObject.getInt("start_vertex")),
                    new Vertex(jsonObject.getJSONObject("control_point_1")),
                    new Vertex(jsonObject.getJSONObject("control_point_2")),
                    vertices.get(jsonObject.getInt("end_vertex")));

            this.distance = jsonObject.getDouble("distance");

            flags = new ArrayList<>();
            JSONArray flagsArray = jsonObject.getJSONArray("flags");
            for (int i = 0; i < flagsArray.length(); ++i) {
                flags.add(flagsArray.getString(i));
            }
        }

        public boolean containsFlag(String flag) {
            // An empty query flag never matches, and matching is exact text equality.
            if (flags == null || flag.length() == 0) { return false; }

            for (String contained : flags) {
                if (TextUtils.equals(contained, flag)) {
                    return true;
                }
            }

            return false;
        }

        public double getDistance() {
            return distance;
        }

        /**
         * Swaps the vertices and the control points so the curve is traced backwards. The reversed
         * edge keeps the distance and shares the same flags list.
         */
        public Edge.Defined reverse() {
            return new Edge.Defined(getEndVertex(), getControlPoint2(), getControlPoint1(), getStartVertex(), distance, flags);
        }

        private Defined(Vertex start_vertex, Vertex control_point_1, Vertex control_point_2, Vertex end_vertex, double distance, List<String> flags) {
            super(start_vertex, control_point_1, control_point_2, end_vertex);
            this.distance = distance;
            this.flags = flags;
        }

    }
}
