package cynelia.com.occasio.io.types.data.individual.image.transform;

import org.json.JSONObject;

/**
 * The "caps" of a stretchable image: how far in from each edge the image must not stretch, in
 * points of the image's density. A missing side (or missing caps object) is 0.
 */
public class ImageTransform {
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    public ImageTransform(JSONObject caps) {
        top = caps != null ? caps.optInt("top") : 0;
        left = caps != null ? caps.optInt("left") : 0;
        bottom = caps != null ? caps.optInt("bottom") : 0;
        right = caps != null ? caps.optInt("right") : 0;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }
}
