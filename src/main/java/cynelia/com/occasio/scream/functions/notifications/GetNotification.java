/*
 * Reports whether a scheduled notification exists for a given text, and exposes the change signal
 * of the notification store. execute looks the text up in the ScheduledNotificationManager
 * singleton, and getUpdateManager returns that same singleton's update manager, so the answer and
 * its updates come from one source. A found notification gives Bool(true); otherwise the result is
 * null, not false.
 */
package cynelia.com.occasio.scream.functions.notifications;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationManager;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class GetNotification implements Function, UpdatingType {
    public static final String TYPE = "notification";

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Text text = arguments.get(0);

        // The lookup key is the plain string inside the Text argument; a null Text throws
        // NullPointerException here.
        if (ScheduledNotificationManager.getInstance().getNotification(text.getText()) != null) {
            return new Bool(true);
        }

        // An absent notification produces null instead of Bool(false), so callers must treat null
        // as "not found".
        return null;
    }

    @Override
    public UpdateManager getUpdateManager() {
        // Returns the notification manager's own UpdateManager rather than one owned by this
        // function, so every instance shares it.
        return ScheduledNotificationManager.getInstance().getUpdateManager();
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }
}
