/*
 * Runs one configured action: perform and performWithListener ask the subclass for an
 * ActionPerformer bound to the event's variable scope, run it against the event's parent, and keep
 * the ActiveAction it returns as pending. Completion comes back through a private wrapper
 * listener, which clears that pending action and then passes the call on to the caller's listener
 * when one was given.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class Action2
{
    public final void perform(final EventContext context, final boolean isTablet) {
        performWithListener(context, isTablet, null);
    }

    public final void performWithListener(final EventContext context, final boolean isTablet, final ActionListener listener) {
        // Each call makes a new wrapper that replaces the old one, so only the latest run's
        // pending action stays referenced.
        listenerHolder = new ActionCompletionListener(listener);
        listenerHolder.setPendingAction(createPerformer(context.getVariableScope()).perform(context.getParent(), isTablet, listenerHolder));
    }

    private ActionCompletionListener listenerHolder;

    public abstract boolean isEnabled(VariableScope variableScope);
    public abstract ActionPerformer createPerformer(VariableScope variableScope);


    private static class ActionCompletionListener implements ActionListener
    {
        @Override
        public void notifyListener(final Parent origin, final SegueConnections connections) {
            pendingAction = null;
            if (listener != null) {
                listener.notifyListener(origin, connections);
            }
        }

        public void setPendingAction(final ActiveAction pendingAction) {
            this.pendingAction = pendingAction;
        }

        private ActiveAction pendingAction;
        private final ActionListener listener;

        private ActionCompletionListener(final ActionListener listener) {
            this.listener = listener;
        }
    }
}
