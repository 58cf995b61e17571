package cynelia.com.occasio.io.types.data.individual.image.focal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of an image that must stay in view when it is cropped: a rectangle given as fractions
 * (0 to 1) of the image's width and height, keys x, y, width and height.
 */
public class FocalArea {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public FocalArea(JSONObject json) throws JSONException {
        x = json.getDouble("x");
        y = json.getDouble("y");
        width = json.getDouble("width");
        height = json.getDouble("height");
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }
}
