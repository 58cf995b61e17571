package cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke;

/**
 * A line along the view's shape. The offset moves the line outwards from the edge.
 */
public class Stroke {
    private final int colour;
    private final int width;
    private final int offset;

    public Stroke(int colour, int width, int offset) {
        this.colour = colour;
        this.width = width;
        this.offset = offset;
    }

    public int getColour() {
        return colour;
    }

    public int getWidth() {
        return width;
    }

    public int getOffset() {
        return offset;
    }
}
