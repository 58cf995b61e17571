/*
 * Holds a fixed PropertyRegistry reference, exposed through a final getter.
 */
package cynelia.com.occasio.io.property;

public class PropertyOwner<S extends PropertyRegistry> {

    private final S owner;

    public PropertyOwner(S owner) {
        this.owner = owner;
    }

    public final S getOwner() {
        return owner;
    }
}
