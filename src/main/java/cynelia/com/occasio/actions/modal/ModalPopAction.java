/*
 * Closes the topmost modal screen. The performer logs the call and asks the shared
 * ModalActivityRegistry to finish its top entry with a null result, then completes at once through
 * VoidActionPerformer.
 */
package cynelia.com.occasio.actions.modal;

import android.util.Log;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.VoidActionPerformer;
import cynelia.com.occasio.actions.segue.modal.ModalActivityRegistry;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class ModalPopAction extends ConditionalAction
{
    public ModalPopAction(final JSONObject actionDefinition) {
        super(actionDefinition);
    }


    @Override
    public ActionPerformer createActionPerformer(final Property<Bool> enabledProperty, final VariableScope variableScope) {
        return new VoidActionPerformer(enabledProperty) {
            @Override
            protected void runAction(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener) {
                Log.v("ModalPop", "performAction");
                final ModalActivity modal = parent.getModalActivity();

                // The registry's top entry is the one finished, not the modal read from the
                // parent, so the action closes whichever modal the registry reports as top and
                // passes no result data back.
                ModalActivityRegistry.getInstance().finishTopWithResult(null);
            }
        };
    }
}
