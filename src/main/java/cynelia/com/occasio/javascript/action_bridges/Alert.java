/*
 * Shows a native dialog described by a JavaScript object: title, message, up to three actions and
 * an optional list of selectable options. The actions are mapped onto the dialog's three slots
 * (ok, neutral, cancel). The "cancelAction" and "defaultAction" indices claim the cancel and ok
 * slots first, and the remaining actions fill ok, then cancel, then neutral, in array order. Each
 * action's handler is stored under its slot's DialogEventType. A Listener (plain dialog) or
 * SelectionListener (option list) fires the matching handler when the dialog reports an event.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;

import java.util.HashMap;
import java.util.Map;

public class Alert extends JavaScriptBridge {

    public static final String TAG = "Alert";
    public static final String TYPE = "alert";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        final Map<String, JavaScriptValue> rawDataMap = value.asMap();

        final String title = JavaScriptUtil.getString(rawDataMap, "title");
        final String message = JavaScriptUtil.getString(rawDataMap, "message");

        final JavaScriptValue[] rawActions = JavaScriptUtil.getArray(rawDataMap, "actions");

        // -1 means no index was given; a supplied number is cut to int and then used directly as
        // an index into the actions array.
        int cancelAction = -1;
        if(rawDataMap.get("cancelAction") != null && !rawDataMap.get("cancelAction").isUndefined() )
        cancelAction = rawDataMap.get("cancelAction").asNumber().intValue();

        int defaultAction = -1;
        if(rawDataMap.get("defaultAction") != null && !rawDataMap.get("defaultAction").isUndefined())
        defaultAction = rawDataMap.get("defaultAction").asNumber().intValue();

        DialogAction ok = null;
        DialogAction neutral = null;
        DialogAction cancel = null;
        JavaScriptFunction okHandler = null;
        JavaScriptFunction neutralHandler = null;
        JavaScriptFunction cancelHandler = null;

        // A missing "actions" entry also throws, while an empty array is allowed. More than three
        // actions cannot be placed because the dialog has only three slots.
        if(rawActions == null || rawActions.length > 3)
        {
            throw new UnsupportedOperationException("There is more than 3 Dialog Actions");
        }

        // Title is read here with no default; isDestructive and handler are optional, as in the loop below.
        if(cancelAction != -1)
        {
            // The index must lie between 0 and actions.length - 1, and that action must have a
            // "title" entry.
            Map<String, JavaScriptValue> cancelActionObject = rawActions[cancelAction].asMap();
            cancel = new DialogAction(cancelActionObject.get("title").asString(), cancelActionObject.containsKey("isDestructive") && cancelActionObject.get("isDestructive").asBoolean());
            cancelHandler =   cancelActionObject.get("handler") != null && !cancelActionObject.get("handler").isUndefined() ?
                    cancelActionObject.get("handler").asFunction() : null;
            //Setting Cancel so that it will not be attached to any other events
        }

        // When defaultAction equals cancelAction, that action keeps only the cancel slot, and the
        // ok slot is left for the loop to fill.
        if(defaultAction != -1 && defaultAction != cancelAction)
        {
            Map<String, JavaScriptValue> defaultActionObject = rawActions[defaultAction].asMap();
            ok = new DialogAction(defaultActionObject.get("title").asString(), defaultActionObject.containsKey("isDestructive") && defaultActionObject.get("isDestructive").asBoolean());
            okHandler =   defaultActionObject.get("handler") != null && !defaultActionObject.get("handler").isUndefined() ?
                    defaultActionObject.get("handler").asFunction() : null;
            //Setting default so that it will not be attached to any other events
        }

        // Example: for actions [A, B, C] with cancelAction 0 and no defaultAction, A goes to
        // cancel, the loop skips index 0, B fills ok and C falls to neutral. With [A, B] and no
        // indices, A becomes ok and B becomes cancel.
        for(int i =0; i < rawActions.length ; i++)
        {
            if(cancelAction == i || defaultAction == i)
                continue;

            // isDestructive is false when the key is absent.
            final boolean isDestructive = rawActions[i].asMap().containsKey("isDestructive") ?
                    rawActions[i].asMap().get("isDestructive").asBoolean() : false;

            final JavaScriptFunction handler = rawActions[i].asMap().get("handler") != null &&
                    !rawActions[i].asMap().get("handler").isUndefined()?
                    rawActions[i].asMap().get("handler").asFunction() : null;

            if(ok == null)
            {
                ok = new DialogAction(rawActions[i].asMap().get("title").asString(), isDestructive);
                okHandler = handler;
            }
            else if(cancel == null)
            {
                cancel = new DialogAction(rawActions[i].asMap().get("title").asString(), isDestructive);
                cancelHandler = handler;
            }
            else {
                neutral = new DialogAction(rawActions[i].asMap().get("title").asString(), isDestructive);
                neutralHandler = handler;
            }
        }

        // Handlers.Generic binds the handler map to the current event context so the dialog
        // callbacks can run the script functions later.
        final Handlers.Generic<DialogEvent.DialogEventType> handlers = new Handlers.Generic<>(
                JavaScriptEnvironment.getInstance().getEventContext(), initHandlers(okHandler, neutralHandler, cancelHandler));

        final JavaScriptValue[] rawOptions = JavaScriptUtil.getArray(rawDataMap, "options");

        // With no options, a plain dialog is shown; otherwise a single-choice list is shown with
        // the same three buttons.
        if(rawOptions== null || rawOptions.length <= 0)
        {
            final DialogListener listener = new Listener(handlers);
            DialogPresenter.showDialog(JavaScriptEnvironment.getInstance().getEventContext().getParent().getContext(),
                    listener, title, message, ok, neutral, cancel);
        }
        else
        {
            // The initial selection defaults to 0. The same index seeds both the dialog's checked
            // item and the listener's tracked choice.
            int selectedOption = 0;
            if(rawDataMap.get("selectedOption") != null && !rawDataMap.get("selectedOption").isUndefined())
                selectedOption = rawDataMap.get("selectedOption").asNumber().intValue();

            final String[] options = new String[rawOptions.length];
            for (int i = 0; i < rawOptions.length; i++) {
                Map<String, JavaScriptValue> optionMap = rawOptions[i].asMap();
                // An option without a map or a "title" leaves a null entry at its position, so
                // indices still line up with rawOptions.
                if(optionMap != null && optionMap.get("title") != null)
                    options[i] = optionMap.get("title").asString();
            }

            final DialogListener listener = new SelectionListener(selectedOption, handlers);
            DialogPresenter.showSelectionDialog(JavaScriptEnvironment.getInstance().getEventContext().getParent().getContext(),
                    listener, title, options, selectedOption, ok, neutral, cancel, false);
        }

        return null;
    }

    /**
     * Only non-null handlers are added, so a button with no handler has no entry in the map.
     */
    private static HashMap<DialogEvent.DialogEventType, JavaScriptFunction> initHandlers(JavaScriptFunction okHandler, JavaScriptFunction neutralHandler, JavaScriptFunction cancelHandler) {
        final HashMap<DialogEvent.DialogEventType, JavaScriptFunction> handlers = new HashMap<>();

        if (null != okHandler) {
            handlers.put(DialogEvent.DialogEventType.OK, okHandler);
        }

        if (null != neutralHandler) {
            handlers.put(DialogEvent.DialogEventType.NEUTRAL, neutralHandler);
        }

        if (null != cancelHandler) {
            handlers.put(DialogEvent.DialogEventType.CANCEL, cancelHandler);
        }

        return handlers;
    }

    /**
     * Passes the event to the base handler first, then fires the script handler for that event
     * type with no arguments.
     */
    private static class Listener extends DialogListener.DialogEventHandler {

        private Listener(final Handlers.Generic<DialogEvent.DialogEventType> handlers) {
            mHandlers = handlers;
        }

        @Override
        public void onEvent(final DialogEvent event) {
            super.onEvent(event);
            if(null != mHandlers) {
                mHandlers.fireHandler(event.type);
            }
        }

        private final Handlers.Generic<DialogEvent.DialogEventType> mHandlers;
    }

    /**
     * Tracks the current choice from ITEM_SELECTED events. OK and NEUTRAL hand that index to their
     * handler, while CANCEL passes nothing. Here the script handler runs before the base handler,
     * and no event is processed at all when mHandlers is null.
     */
    private static class SelectionListener extends DialogListener.DialogEventHandler {
        private SelectionListener(final int selectionIndex, final Handlers.Generic<DialogEvent.DialogEventType> handlers) {
            this.selectionIndex = selectionIndex;
            mHandlers = handlers;
        }
        @Override
        public void onEvent(final DialogEvent event) {
            if(null != mHandlers) {
                switch (event.type){
                    case OK:
                    case NEUTRAL:
                        mHandlers.fireHandler(event.type, JavaScriptValueFactory.create(selectionIndex));
                        super.onEvent(event);
                        break;
                    case CANCEL:
                        mHandlers.fireHandler(event.type);
                        super.onEvent(event);
                        break;
                    case ITEM_SELECTED:
                        // Example: starting at 0, tapping item 2 and then OK calls the OK handler
                        // with 2. Selection changes do not reach the base handler.
                        selectionIndex = event.index;
                        break;
                }
            }
        }

        private int selectionIndex;
        private final Handlers.Generic<DialogEvent.DialogEventType> mHandlers;
    }
}
