/*
 * Holds a fixed shadow description of two offsets, a blur radius and a colour, set once in the
 * constructor and only read back through the getters.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow;

/**
 * A shadow of the view's shape, moved by the offsets and blurred by the radius.
 */
public class Shadow {
    private final int horizontalOffset;
    private final int verticalOffset;
    private final int radius;
    private final int colour;

    /**
     * No argument is checked, so negative offsets or a negative radius are stored as given.
     */
    public Shadow(int horizontalOffset, int verticalOffset, int radius, int colour) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.radius = radius;
        this.colour = colour;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public int getRadius() {
        return radius;
    }

    public int getColour() {
        return colour;
    }
}
