package cynelia.com.occasio.storyboard;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The parent an event came from and the variable scope it runs in. Actions and scripts receive
 * this pair when they are performed.
 */
public class EventContext {
    private final Parent parent;
    private final VariableScope variableScope;

    public EventContext(Parent parent, VariableScope variableScope) {
        this.parent = parent;
        this.variableScope = variableScope;
    }

    public Parent getParent() {
        return parent;
    }

    public VariableScope getVariableScope() {
        return variableScope;
    }
}
