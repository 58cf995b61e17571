package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Directed graph over the path network's edges. Shortest paths follow the edges' "distance"
 * values. Vertices are matched by instance: edges and lookups share the network's vertex objects.
 */
public class Graph {

    private final Map<Vertex, List<Edge.Defined>> outgoing = new IdentityHashMap<>();

    public Graph(ArrayList<Edge.Defined> edges) {
        for (Edge.Defined edge : edges) {
            List<Edge.Defined> list = outgoing.get(edge.getStartVertex());
            if (list == null) {
                list = new ArrayList<>();
                outgoing.put(edge.getStartVertex(), list);
            }
            list.add(edge);
        }
    }

    /**
     * Length of the shortest path, or Double.MAX_VALUE when end cannot be reached.
     */
    public double getDistance(Vertex start, Vertex end) {
        Path path = getPath(start, end);
        return path != null ? path.getDistance() : Double.MAX_VALUE;
    }

    /**
     * Shortest path by Dijkstra's algorithm, or null when end cannot be reached. From a vertex to
     * itself the path has no edges.
     */
    public Path getPath(Vertex start, Vertex end) {
        final Map<Vertex, Double> distances = new IdentityHashMap<>();
        final Map<Vertex, Edge.Defined> previous = new IdentityHashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));

        distances.put(start, 0d);
        queue.add(new Object[]{start, 0d});
        while (!queue.isEmpty()) {
            Object[] entry = queue.poll();
            Vertex vertex = (Vertex) entry[0];
            double distance = (Double) entry[1];
            if (distance > distances.get(vertex)) {
                continue;
            }
            if (vertex == end) {
                LinkedList<Edge.Defined> edges = new LinkedList<>();
                for (Vertex v = end; v != start; v = previous.get(v).getStartVertex()) {
                    edges.addFirst(previous.get(v));
                }
                return new Path(edges, distance);
            }
            List<Edge.Defined> edges = outgoing.get(vertex);
            if (edges == null) {
                continue;
            }
            for (Edge.Defined edge : edges) {
                double next = distance + edge.getDistance();
                Double known = distances.get(edge.getEndVertex());
                if (known == null || next < known) {
                    distances.put(edge.getEndVertex(), next);
                    previous.put(edge.getEndVertex(), edge);
                    queue.add(new Object[]{edge.getEndVertex(), next});
                }
            }
        }
        return null;
    }
}
