/*
 * Renders one storyboard interface, looked up by the id in its arguments, and runs that
 * interface's named action lists at lifecycle points. A chain of lazy loaders derives everything
 * from the definition: properties and view properties are created with the fragment's variable
 * scope, the view is initialised with this fragment as its parent, and the actions map comes from
 * the storyboard interface. The "open" actions run on the first onCreateView only. Once the view
 * exists, an applier builds the toolbar menu controls and routes menu clicks back here, while
 * forbid_back_navigation decides isReady, which gates back handling and hasVariables.
 */
package cynelia.com.occasio.ui.interface_fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.Action2;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.actions.segue.modal.ModalActivityRegistry;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.InterfaceDefinition;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsManager;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterfaceFragment extends StoryboardFragment implements Toolbar.OnMenuItemClickListener, Parent {
    /**
     * Reads the interface id from the arguments, so arguments built by createArguments must be set
     * before the first get.
     */
    private final LazyLoader<InterfaceDefinition> interfaceDefinitionLoader = new LazyLoader<InterfaceDefinition>() {
        @Override
        protected InterfaceDefinition getInstanceOf() {
            return BaseOccasioApplication.getStoryboard().getInterfaceDefinition(getArguments().getInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID));
        }
    };
    private final LazyLoader<InterfaceFragmentProperties> propertiesLoader = new LazyLoader<InterfaceFragmentProperties>() {
        @Override
        protected InterfaceFragmentProperties getInstanceOf() {
            // Both properties and view properties depend on interfaceDefinitionLoader and on
            // getVariableScope.
            return interfaceDefinitionLoader.get().createProperties(getVariableScope());
        }
    };
    private final LazyLoader<IOccasioCompatibleProperties<?>> viewPropertiesLoader = new LazyLoader<IOccasioCompatibleProperties<?>>() {
        @Override
        protected IOccasioCompatibleProperties<?> getInstanceOf() {
            return interfaceDefinitionLoader.get().createView(getVariableScope());
        }
    };

    private final LazyLoader<IOccasioCompatible> viewLoader = new LazyLoader<IOccasioCompatible>() {
        @Override
        protected IOccasioCompatible getInstanceOf() {
            // Passes this fragment as the Parent and null as the second argument; the result is
            // cast, so the view properties must produce an IOccasioCompatible.
            return (IOccasioCompatible) viewPropertiesLoader.get().init(InterfaceFragment.this, null);
        }
    };
    private final LazyLoader<Map<String, List<Action2>>> actionsLoader = new LazyLoader<Map<String, List<Action2>>>() {
        @Override
        protected Map<String, List<Action2>> getInstanceOf() {
            // Maps an event id, such as "open" or "pop_stack", to the list of actions to run for
            // it.
            return getStoryboardInterface().getInterfaceActions();
        }
    };

    private static final String INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID = "INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID";
    private static final String INTERFACE_FRAGMENT_ARGUMENT_MODAL_MANAGER_ID = "INTERFACE_FRAGMENT_ARGUMENT_MODAL_MANAGER_ID";
    /**
     * Adds the interface id on top of the base StoryboardFragment arguments; the modal manager id
     * goes to the base call.
     */
    public static  Bundle createArguments(String title, int interfaceId,int modalManagerId, String pushFragmentTag, SegueConnections segueConnections) {
        Bundle args = StoryboardFragment.createArguments(title, modalManagerId,pushFragmentTag, segueConnections);
        args.putInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID, interfaceId);
        return args;
    }

    public static InterfaceFragment newInstance(String title, int interfaceId, int modalManagerId, String pushFragmentTag, SegueConnections segueConnections) {
        InterfaceFragment res = new InterfaceFragment();
        res.setArguments(createArguments(title, interfaceId, modalManagerId,pushFragmentTag, segueConnections));
        return res;
    }

    @Override
    public boolean hasVariables() {
        // Reports variables only when the base class does and back navigation is not forbidden.
        return super.hasVariables() && isReady();
    }

    @Override
    public boolean shouldDismiss() {
        // When forbid_back_navigation is true, back sends the whole task to the background instead of leaving this
        // screen, and the call reports it as handled.
        if(!isReady()) {
            getActivity().moveTaskToBack(true);
            return true;
        }
        return false;
    }

    @Override
    public ModalActivity getModalActivity() {
        // A ModalActivity host is returned directly; otherwise the activity is looked up in the
        // registry by the id stored under this fragment's key, and Bundle.getInt yields 0 if none
        // was stored.
        final FragmentActivity activity = super.getActivity();
        if(activity instanceof ModalActivity)
            return (ModalActivity)activity;
        return  ModalActivityRegistry.getInstance().getActivity(getArguments().getInt(INTERFACE_FRAGMENT_ARGUMENT_MODAL_MANAGER_ID));
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return super.getStoryboardInterface();
    }

    @Override
    public void refresh() {
        // A refresh runs the interface's "pop_stack" actions.
        runActions("pop_stack");
    }

    @Override
    public boolean isReady() {
        final Bool property = propertiesLoader.get().forbidBackNavigation.getOptionalValueIgnoringUpdates();
        // A missing forbid_back_navigation value counts as ready.
        return property == null || !property.getValue();
    }

    public void requestViewFocus() {
        final View fragmentView = getView();
        if(fragmentView != null) {
            fragmentView.requestFocus();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records the host's modal activity id in the arguments so getModalActivity can still find
        // that activity through the registry when it is no longer the direct host.
        getArguments().putInt(INTERFACE_FRAGMENT_ARGUMENT_MODAL_MANAGER_ID, getModalActivity().getModalActivityId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The initialized flag lets this block run only for the first view of this fragment
        // instance, so later view re-creations skip the "open" actions. View properties are loaded
        // before those actions run and the view loader is cleared after them, so the view fetched
        // below is obtained after they ran.
        if(initialized) {
            initialized = false;
            viewPropertiesLoader.get();
            runActions("open");
            viewLoader.clear();
        }
        // Wraps the view in an InterfaceView, which the getView override casts back to.
        final InterfaceView result = new InterfaceView(inflater.getContext(), viewLoader.get());
        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Controls stay null until the applier has built them, which happens only for definitions
        // with controls; returning false leaves the click unhandled.
        if(controls == null)
            return false;
        for(InterfaceControl control : controls) {
            // Compares the menu item id with each control's property id; the first match is
            // selected and consumes the click.
            if(item.getItemId() == ((InterfaceControlProperties) control.getProperties()).getId()) {
                control.selected();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For an interface definition id 12 in storyboard interface 3 the class becomes
        // "Occasio.12.3"; the title is read on each resume with the default updatables.
        AnalyticsManager.getInstance().trackEvent("screen", "viewed",
                                                  new AnalyticsManager.EventProperty("title", new PrimitiveWrapper.String(propertiesLoader.get().getTitle(DefaultUpdatables.INSTANCE))),
                                                  new AnalyticsManager.EventProperty("class", new PrimitiveWrapper.String("Occasio." + interfaceDefinitionLoader.get().getId() + "." + getStoryboardInterface().getId())));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Making the root focusable in touch mode lets requestViewFocus move focus onto it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        requestViewFocus();
        // Runs the applier now that getView returns the view, because apply does nothing while the
        // view is null.
        controlsApplier.update();
    }

    /**
     * Each apply rebuilds the control list from the definition's control objects, each first given
     * the variable scope and then initialised with this fragment as parent. It then reconfigures
     * the global toolbar with the caller, binds the controls and routes menu clicks to
     * onMenuItemClick. When the definition has no controls, the previous list, null at first, is
     * bound.
     */
    private final AbstractApplier.Holder controlsApplier = new AbstractApplier.Holder(new AbstractApplier() {
        @Override
        public void apply(ApplierContainer applied, IUpdatables caller) {
            if(getView() != null) {
                if (interfaceDefinitionLoader.get().getControls() != null && !interfaceDefinitionLoader.get().getControls().isEmpty()) {
                    controls = new ArrayList<>();
                    for (ObjectDefinition obj : interfaceDefinitionLoader.get().getControls()) {
                        controls.add((InterfaceControl) obj.init(getVariableScope()).init(InterfaceFragment.this, null));
                    }
                }
                getView().getGlobalToolbar().configureToolbar(InterfaceFragment.this, caller);
                getView().getGlobalToolbar().bindInterfaceControls(controls);
                getView().getGlobalToolbar().setOnMenuItemClickListener(InterfaceFragment.this);
            }
        }
    });
    /**
     * Menu controls shown in the toolbar; replaced, not appended to, on each apply that finds
     * controls.
     */
    private List<InterfaceControl> controls;

    public InterfaceFragmentProperties getProperties() {
        return propertiesLoader.get();
    }

    @Override
    public InterfaceView getView() {
        return (InterfaceView) super.getView();
    }

    public void runActions(String id) {
        // Looks up the list by event id; a missing entry or an empty list does nothing.
        final List<Action2> actions = actionsLoader.get().get(id);
        if(actions != null && actions.size() != 0) {
            final VariableScope variableScope = getVariableScope();
            // One EventContext, built from the current variable scope, is shared by every action
            // in the list.
            final EventContext context = new EventContext(this, variableScope);
            for(final Action2 action : actions) {
                // Actions disabled in the scope are skipped; the rest run in list order with
                // perform's flag false.
                if(action.isEnabled(variableScope)) {
                    action.perform(context, false);
                }
            }
        }
    }

    /**
     * Starts true and is cleared on the first onCreateView.
     */
    private boolean initialized = true;

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return this;
    }
}
