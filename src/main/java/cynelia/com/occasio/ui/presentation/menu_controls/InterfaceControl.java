package cynelia.com.occasio.ui.presentation.menu_controls;

import android.view.Menu;

import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A control shown in the toolbar's menu. Tapping its item runs the control's "select" actions.
 */
public abstract class InterfaceControl<P extends InterfaceControlProperties> extends Object<P> {

    public InterfaceControl(Parent parent, P properties) {
        super(parent, properties);
    }

    public abstract void addMenuItem(Menu menu, GlobalToolbar toolbar);

    public void selected() {
        getProperties().performAction(this, "select");
    }
}
