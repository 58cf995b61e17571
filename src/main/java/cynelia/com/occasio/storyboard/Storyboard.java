/*
 * Parses a storyboard JSON document into view templates, interface definitions, storyboard
 * interfaces and named action lists, each stored by integer id or by name. The constructor reads
 * the sections in a fixed order: templates, interfaces, storyboard.interfaces, storyboard.initial,
 * then the optional storyboard.named. A parse error stops reading at that point and keeps whatever
 * was stored before it. Interface lookups fall back to the shared StoryboardCache for ids this
 * document lacks. Actions always run against an EventContext: presentInitialInterface builds one
 * from a Parent and the storyboard's own scope, while runAction and runActionWithCallback take one
 * from the caller.
 */
package cynelia.com.occasio.storyboard;

import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.Action2;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.ui.InterfaceDefinition;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.view_templates.ViewTemplateDescription;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Storyboard {
    /**
     * Each of these maps is keyed by the id the parsed object reports, so a later entry with a
     * duplicate id replaces the earlier one.
     */
    private final SparseArray<InterfaceDefinition> interfaces;
    private final SparseArray<ViewTemplateDescription> templates;
    private final SparseArray<StoryboardInterface> storyboardInterfaces;

    private final Action2 initialAction;
    /**
     * Created before parsing, because relations bind their properties to this scope during the
     * constructor. presentInitialInterface later reuses the same scope.
     */
    private final VariableScope variableScope = new VariableScope();
    private final HashMap<String, List<Action2>> namedActions;

    public Storyboard(JSONObject json) {
        // Parsing fills local collections and assigns the final fields only after the try block,
        // so every field is set even when parsing stops early. Sections before the failure stay
        // filled and later ones stay empty, and initialAction stays null if the failure came
        // before 'initial'.
        SparseArray<InterfaceDefinition> interfaces = new SparseArray<>();
        SparseArray<StoryboardInterface> storyboardInterfaces = new SparseArray<>();

        SparseArray<ViewTemplateDescription> templates = new SparseArray<>();
        HashMap<String, List<Action2>> namedActions = new HashMap<>();
        Action2 initialAction = null;
        try {
            // getJSONArray throws JSONException when "templates" is absent, so such a document
            // ends up with no templates, interfaces or actions at all.
            JSONArray templatesJson = json.getJSONArray("templates");
            for (int i = 0; i < templatesJson.length(); i++) {
                ViewTemplateDescription template = new ViewTemplateDescription(templatesJson.getJSONObject(i));
                templates.put(template.getTemplateId(), template);
            }

            JSONArray interfacesJson = json.getJSONArray("interfaces");
            for (int i = 0; i < interfacesJson.length(); i++) {
                InterfaceDefinition intface = new InterfaceDefinition(interfacesJson.getJSONObject(i));
                interfaces.put(intface.getId(), intface);
            }

            JSONObject storyboardJson = json.getJSONObject("storyboard");
            JSONArray storyboardInterfacesJson = storyboardJson.getJSONArray("interfaces");
            for (int i = 0; i < storyboardInterfacesJson.length(); i++) {
                // fromJson throws StoryboardIncorrectJSON for a missing id or an unknown class,
                // and that ends parsing of every remaining interface and section.
                StoryboardInterface storyboardInterface = StoryboardInterface.fromJson(storyboardInterfacesJson.getJSONObject(i), variableScope);
                storyboardInterfaces.put(storyboardInterface.getId(), storyboardInterface);
            }

            // initial is required. Without it, presentInitialInterface only logs and returns.
            initialAction = ActionParser.parseAction(storyboardJson.getJSONObject("initial"));

            // Unlike the other sections, "named" may be absent; each key maps to the actions
            // parsed from its array, kept in array order.
            JSONObject namedJson = storyboardJson.optJSONObject("named");
            if (null != namedJson) {
                for (Iterator<String> it = namedJson.keys(); it.hasNext(); ) {
                    String name = it.next();
                    List<Action2> namedActionList = new ArrayList<>();
                    JSONArray namedActionsJson = namedJson.getJSONArray(name);
                    for (int i = 0; i < namedActionsJson.length(); i++) {
                        JSONObject namedActionJson = namedActionsJson.getJSONObject(i);
                        namedActionList.add(ActionParser.parseAction(namedActionJson));
                    }
                    namedActions.put(name, namedActionList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PresentationError.InvalidJSON invalidJSON) {
            invalidJSON.printStackTrace();
        } catch (StoryboardIncorrectJSON storyboardIncorrectJSON) {
            storyboardIncorrectJSON.printStackTrace();
        }

        this.interfaces = interfaces;
        this.templates = templates;

        this.storyboardInterfaces = storyboardInterfaces;
        this.initialAction = initialAction;
        this.namedActions = namedActions;
    }

    /**
     * Checks this storyboard first, then StoryboardCache's shared definitions; null when neither
     * holds the id.
     */
    public InterfaceDefinition getInterfaceDefinition(int id) {
        InterfaceDefinition interfaceDefinition = interfaces.get(id);
        if (null != interfaceDefinition)
            return interfaceDefinition;

        return StoryboardCache.getInstance().getInterface(id);
    }

    /**
     * The cache fallback only ever yields FragmentInterface entries, never tab groups.
     */
    public StoryboardInterface getInterface(int id) {
        StoryboardInterface storyboardInterface = storyboardInterfaces.get(id);
        if (null != storyboardInterface)
            return storyboardInterface;

        return StoryboardCache.getInstance().getFragmentInterface(id);
    }

    /**
     * Templates have no cache fallback, so an unknown id simply gives null.
     */
    public ViewTemplateDescription getTemplate(int id) {
        ViewTemplateDescription viewTemplateDescription = templates.get(id);
        if(viewTemplateDescription != null){
            return viewTemplateDescription;
        }
        return null;
    }

    // Same as runAction, but hands the listener on to each enabled action.
    public void runActionWithCallback(final EventContext context, String actionName, ActionListener listener) {
        HashMap<String, Object> logParams = new HashMap<>();
        logParams.put("name", actionName);
        Logger.leaveBreadcrumb("StoryboardAction: ", logParams);

        // The enabled check uses the caller's context scope, and each enabled action runs in list
        // order with false as the second argument.
        List<Action2> actions = namedActions.get(actionName);
        for (Action2 action : actions) {
            if (action.isEnabled(context.getVariableScope())) {
                action.performWithListener(context, false, listener);
            }
        }
    }

    public void runAction(final EventContext context, String actionName) {
        HashMap<String, Object> logParams = new HashMap<>();
        logParams.put("name", actionName);
        Logger.leaveBreadcrumb("StoryboardAction", logParams);

        // Each action's enabled check happens just before it runs, after the previous action's
        // perform call has returned.
        List<Action2> actions = namedActions.get(actionName);
        for (Action2 action : actions) {
            if (action.isEnabled(context.getVariableScope())) {
                action.perform(context, false);
            }
        }
    }

    public void presentInitialInterface(Parent parent) {
        if (null == initialAction) {
            Log.e("Storyboard", "null == mInitialAction");
            return;
        }

        // The initial action runs with the storyboard's own scope, the one relations were bound to
        // during parsing, and with true where named actions pass false.
        EventContext context = new EventContext(parent, variableScope);
        initialAction.perform(context, true);
    }
}
