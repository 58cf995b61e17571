package cynelia.com.occasio.ui.presentation.interface_objects;

/**
 * A live interface object built from its properties. As a Parent it hosts the objects built from
 * its children.
 */
public interface IObject<P extends IObjectProperties> extends Parent {
    P getProperties();
}
