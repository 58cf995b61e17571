/*
 * Holds the shared state of one interface object and dispatches its events to actions. A
 * constructor takes either an ObjectDefinition or a Builder, registers the visibility property,
 * and stores an ObjectReference to itself in the variable scope when the object has a name.
 * findEnabledActions gathers the actions for an event from three sources and keeps only the
 * enabled ones. The performAction overloads run those actions inside an ObserverBatcher batch,
 * each with a child scope that holds the event's bound variables. The concrete view comes from
 * init.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.text.TextUtils;
import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.Action2;
import cynelia.com.occasio.actions.label.IndexedLabel;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.update_notifications.ObserverBatcher;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IObjectProperties<O extends IObject> extends PropertyRegistry {
    
    private static final String VISIBLE = "visible";

    protected final int mId;
    public final String mName;

    /**
     * Maps each event name to the actions the object itself declares for it.
     */
    protected final Map<String, List<Action2>> mActions;
    /**
     * Maps each event name to its binding map. Only the keys of a binding map are read; each key
     * names a variable copied from the event parameters.
     */
    protected final Map<String, Map<String, String>> mActionBindings;

    protected final Property<Bool> mVisible;

    protected final VariableScope mVariableScope;

    /**
     * Maps an event name to the label whose index selects actions from the template parent. It is
     * null when the object was built by a Builder.
     */
    protected final Map<String, IndexedLabel> forwardEvents;
    /**
     * -1 means no template parent has been set. Forwarded events only work after
     * setTemplateParentId has been called.
     */
    private int templateParentId = -1;

    public IObjectProperties(ObjectDefinition definition, VariableScope variableScope) {
        super();
        mId = definition.getId();
        mName = definition.getName();
        mActions = definition.actions();
        mActionBindings = definition.actionBindings();
        // The visibility value from the definition is evaluated against the same scope the object
        // registers into.
        mVisible = new Property<>(Bool.CREATOR, VISIBLE, definition.getVisible(), variableScope);
        mVariableScope = variableScope;
        forwardEvents = definition.getForwardEvents();
        //Register with the class to enable access to available properties/variables
        register(mVisible);
        //Register the property variables to make them available for use in the app
        register(definition.getVariableProperties());

        //Register with the scope if we have a variable name
        if (!TextUtils.isEmpty(mName)) {
            getVariableScope().setVariableValueForName(mName, new ObjectReference(this));
        }
    }

    /**
     * Builder path: forwardEvents is left null, so this object never forwards events to a template
     * parent.
     */
    protected IObjectProperties(Builder<? extends IObjectProperties, ?> builder, VariableScope variableScope) {
        super();
        mId = builder.id;
        mName = builder.name;
        mActions = builder.actions;
        mActionBindings = builder.actionBindings;
        // If neither setVisible overload was called, there is no visibility property and mVisible
        // is null.
        mVisible = builder.visible != null ? new Property<>(builder.visible, variableScope) : null;
        mVariableScope = variableScope;
        forwardEvents = null;

        //Register with the class to enable access to available properties/variables
        register(mVisible);

        //Register with the scope if we have a variable name
        if (!TextUtils.isEmpty(mName)) {
            getVariableScope().setVariableValueForName(mName, new ObjectReference(this));
        }
    }

    public boolean canPerformAction(StoryboardInterface storyboard, String event) {
        List<Action2> actions = findEnabledActions(storyboard, event);
    	return actions != null && actions.size() > 0;
    }

    /**
     * Collects actions in a fixed order: the object's own actions, then the template parent's
     * actions at the forward label's index, then the storyboard's actions for this object id. It
     * then keeps only those whose isEnabled check passes against this object's scope. For example,
     * 2 own actions, 1 template action and 1 storyboard action with one of them disabled gives a
     * list of 3. The result is a new list and may be empty.
     */
    public List<Action2> findEnabledActions(StoryboardInterface storyboard, String event) {
        VariableScope variableScope = getVariableScope();

        List<Action2> defaultActions = new ArrayList<>();
        List<Action2> actions = mActions.get(event);

        if (actions != null) {
            defaultActions.addAll(actions);
        }

        //Here we determine if a template object is launching some forwarding action
        if (forwardEvents != null && storyboard != null) {
            IndexedLabel forwardLabel = forwardEvents.get(event);
            if (forwardLabel != null) {
                // The forward label is found but is only usable once a template parent id has been
                // assigned. Otherwise the event is logged and skipped.
                if (templateParentId != -1) {
                    //Then we have a template parent
                    SparseArray<List<Action2>> templateEvents = storyboard.getTemplateActions(templateParentId);
                    if (templateEvents != null) {
                        // The forward label's index picks one list out of the parent's sparse
                        // array of template actions.
                        List<Action2> targetActions = templateEvents.get(forwardLabel.getIndex());
                        if (targetActions != null) {
                            defaultActions.addAll(targetActions);
                        }
                    }
                    else {
                        Logger.logError("No forward events in interface for template object parent: " + templateParentId);
                    }
                }
                else {
                    Logger.logError("Objects template parent object id is -1 for object id: " + getId());
                }
            }
            else {
                Logger.logError("Forward event is null");
            }
        }

        // A null storyboard only skips the storyboard-supplied template and per-object actions.
        if (storyboard != null) {
            // Per-object actions that the storyboard supplies are keyed by this object's id, and
            // then by event name.
            Map<String, List<Action2>> objectActions = storyboard.getObjectActions(mId);

            if (objectActions != null) {
                actions = objectActions.get(event);

                if (actions != null) {
                    defaultActions.addAll(actions);
                }
            }
        }

        List<Action2> enabledActions = new ArrayList<>();
        for (Action2 action : defaultActions) {
            if (action.isEnabled(variableScope)) {
                enabledActions.add(action);
            }
        }

        return enabledActions;
    }

    public final int getId() {
        return mId;
    }

    public int getTemplateParentId() {
        return templateParentId;
    }

    public VariableScope getVariableScope() {
        return mVariableScope;
    }

    public Property<Bool> getVisible() {
        return mVisible;
    }

    /**
     * Delegates with an empty parameter map, so any bound variable for the event resolves to null.
     */
    public boolean performAction(final IObject<?> object, final String event) {
        return performAction(object, event, new HashMap<String, Type.Any<?>>());
    }

    /**
     * Performs the same steps as the parameter overload, but passes the listener to each action
     * through performWithListener.
     */
    public boolean performAction(IObject<?> object, final String event, final ActionListener listener) {
        return ObserverBatcher.getInstance().runBatched(new ObserverBatcher.BatchAction<Boolean>() {
            @Override
            public Boolean run() {
                // No parameters are supplied here, so bound variables resolve to null
                Map<String, Type.Any<?>> parameters = new HashMap<>();
                boolean result = false;
                List<Action2> actions = findEnabledActions(object.getStoryboardInterface(), event);
                if (actions != null && actions.size() != 0) {
                    Map<String, String> bindings = mActionBindings.get(event);
                    Map<String, Type.Any<?>> actionVariables = new HashMap<>();
                    if (bindings != null) {
                        for (String name : bindings.keySet()) {
                            Type.Any<?> value = parameters.get(name);
                            actionVariables.put(name, value);
                        }
                    }
                    // Each dispatch gets a child scope. Bound variables are visible to the actions
                    // without being written into the object's own scope.
                    EventContext context = new EventContext(object, new VariableScope(getVariableScope(), actionVariables));
                    for (Action2 action : actions) {
                        // The false argument is passed the same way in both overloads. The result
                        // becomes true once any action has been started.
                        action.performWithListener(context, false, listener);
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Runs as one ObserverBatcher batch. It finds the enabled actions, copies each bound name's
     * value from parameters into a new child scope, and performs every action in list order. It
     * returns false when no action is enabled.
     */
    public boolean performAction(IObject object, final String event, final Map<String, Type.Any<?>> parameters) {
        return ObserverBatcher.getInstance().runBatched(new ObserverBatcher.BatchAction<Boolean>() {
            @Override
            public Boolean run() {
                boolean result = false;
                List<Action2> actions = findEnabledActions(object.getStoryboardInterface(), event);
                if (actions != null && actions.size() != 0) {
                    Map<String, String> bindings = mActionBindings.get(event);
                    Map<String, Type.Any<?>> actionVariables = new HashMap<>();
                    if (bindings != null) {
                        for (String name : bindings.keySet()) {
                            // A binding name that is absent from parameters is stored as null, not
                            // skipped.
                            Type.Any<?> value = parameters.get(name);
                            actionVariables.put(name, value);
                        }
                    }
                    EventContext context = new EventContext(object, new VariableScope(getVariableScope(), actionVariables));
                    for (Action2 action : actions) {
                        action.perform(context, false);
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    public abstract O init(Parent parent, IObjectProperties properties);

    /**
     * Must be set before an event with a forward label is handled, or findEnabledActions logs an
     * error and adds no template actions.
     */
    public void setTemplateParentId(int id) {
        templateParentId = id;
    }

    public void setVariable(String name, Type.Any value) {
        getVariableScope().setVariableValueForName(name, value);
    }

    /**
     * Fluent builder. B is the concrete builder type, so returnThis lets the setters chain without
     * casts. The id defaults to 0, the name and visibility to null, and the action and binding
     * maps to empty maps.
     */
    public static abstract class Builder<P extends IObjectProperties, B extends Builder<P, B>>
            implements ObjectConstructor.IDefined<P> {

        // These are required
        protected int id;
        //TODO: Should these all be final fields? and called in a constructor?

        // The object may be nameless
        protected String name = null;

        // The developer may choose not to make the object visible
        protected PropertyDefinition<Bool> visible = null;

        protected Map<String, List<Action2>> actions = new HashMap<>();
        protected Map<String, Map<String, String>> actionBindings = new HashMap<>();

        public B setActionBindings(Map<String, Map<String, String>> actionBindings) {
            this.actionBindings = actionBindings;
            return returnThis();
        }

        public B setActions(Map<String, List<Action2>> actions) {
            this.actions = actions;
            return returnThis();
        }

        public B setId(int id) {
            this.id = id;
            return returnThis();
        }

        public B setName(String name) {
            this.name = name;
            return returnThis();
        }

        /**
         * Fixed visibility: wraps a constant Bool under the shared visible property name.
         */
        public B setVisible(boolean visible) {
            this.visible = new PropertyDefinition<>(new Bool(visible), VISIBLE);
            return returnThis();
        }

        /**
         * Dynamic visibility: the node definition is constructed here, and its value is then
         * resolved through the Property created in the constructor.
         */
        public B setVisible(Node.Definition visible) {
            this.visible = new PropertyDefinition<>(Bool.CREATOR, visible.construct(), VISIBLE);
            return returnThis();
        }

        @Override public abstract P init(VariableScope variableScope);

        /**
         * Each subclass returns itself here so the shared setters can return the concrete builder
         * type.
         */
        protected abstract B returnThis();
    }
}
