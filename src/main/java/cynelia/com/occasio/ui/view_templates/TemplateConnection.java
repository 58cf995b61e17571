package cynelia.com.occasio.ui.view_templates;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Feeds one property of a placed template: the connection's value is evaluated where the template
 * is placed (outer scope) and written under its key into the template's own scope (inner scope),
 * again whenever a value it read changes.
 */
public class TemplateConnection extends Observer {
    private final String key;
    private final Node value;
    private final VariableScope outerScope;
    private final VariableScope innerScope;

    public TemplateConnection(String key, Node.Definition value, VariableScope outerScope, VariableScope innerScope) {
        this.key = key;
        this.value = value.construct();
        this.outerScope = outerScope;
        this.innerScope = innerScope;
        update();
    }

    @Override
    protected void update() {
        // Only the values read in this pass are observed.
        removeFromAllUpdateManagers();
        final UpdatablesSet updatables = new UpdatablesSet();
        Type.Any result = value.value(outerScope, updatables);
        innerScope.setVariableValueForName(key, result);
        for (UpdatingType updatable : updatables) {
            updatable.getUpdateManager().addObserver(this);
        }
    }
}
