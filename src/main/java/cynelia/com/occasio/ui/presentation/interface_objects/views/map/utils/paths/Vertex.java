package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import cynelia.com.occasio.io.types.data.individual.AbstractLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of the path network (a vertex or an edge control point) read from graph.json as
 * {"latitude": .., "longitude": ..}.
 */
public class Vertex extends AbstractLocation {

    public Vertex(JSONObject jsonObject) throws JSONException {
        super(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
    }
}
