/*
 * Models one entry of the storyboard's interface list: its id, actions attached to its objects and
 * to the interface itself, actions keyed by template event, and tab relations. fromJson parses an
 * entry, binding its relations to the caller's VariableScope, then picks the concrete subclass. An
 * entry with an "interface" key becomes a FragmentInterface referring to that value; otherwise
 * "class" must be "tab_group". createView turns the parsed interface into a StoryboardFragment,
 * passing this interface id along.
 */
package cynelia.com.occasio.storyboard;

import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.Action2;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.relations.Relation2;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.tab.TabInterfaceFragment;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StoryboardInterface {
    protected final int interfaceId;
    private final Map<String, List<Action2>> interfaceActions;
    /**
     * Object id to the map that ActionParser.parseActions builds from that object's actions array.
     */
    private final SparseArray<Map<String, List<Action2>>> objectActions;
    /**
     * Object id to template event id to the actions for that event.
     */
    private final SparseArray<SparseArray<List<Action2>>> templateActions;
    private final Relation2[] relations;

    public StoryboardInterface(int interfaceId,
                               SparseArray<Map<String, List<Action2>>> objectActions,
                               Map<String, List<Action2>> interfaceActions,
                               Relation2[] relations,
                               SparseArray<SparseArray<List<Action2>>> templateActions) {
        this.interfaceId = interfaceId;
        this.objectActions = objectActions;
        this.interfaceActions = interfaceActions;
        this.relations = relations;
        this.templateActions = templateActions;
    }

    public abstract  StoryboardFragment createView(String id, String name, SegueConnections connections);

    public static StoryboardInterface fromJson(JSONObject json, VariableScope scope) throws StoryboardIncorrectJSON, JSONException {
        // -1 doubles as the missing marker, so an explicit id of -1 is rejected too.
        int interfaceId = json.optInt("id", -1);
        if (-1 == interfaceId)
            throw new StoryboardIncorrectJSON("Storyboard interface ID is missing or invalid");

        SparseArray<Map<String, List<Action2>>> objectActions = new SparseArray<>();
        SparseArray<SparseArray<List<Action2>>> templateActions = new SparseArray<>();

        // The "actions" array is optional; when absent both maps stay empty.
        JSONArray actions = json.optJSONArray("actions");
        if (null != actions) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);

                if (null != action) {
                    int objectId = action.getInt("object");
                    JSONArray objectActionsArray = action.getJSONArray("actions");

                    // An empty actions array stores nothing, so getObjectActions returns null for
                    // that object.
                    if (objectActionsArray.length() > 0) {
                        // The first entry alone decides how the whole array is read: without
                        // template_event it goes to parseActions, otherwise every entry is read
                        // for a template_event id and an actions array.
                        if (!objectActionsArray.getJSONObject(0).has("template_event")) {
                            objectActions.put(objectId, ActionParser.parseActions(objectActionsArray));
                        } else {
                            // Actions keyed by template event id instead of by name
                            SparseArray<List<Action2>> thisTemplateActions = new SparseArray<>();
                            for (int a=0; a < objectActionsArray.length(); a++) {
                                JSONObject templateEventJson = objectActionsArray.getJSONObject(a);
                                List<Action2> templateEventActions = new ArrayList<>();
                                JSONArray templateEventActionsJson = templateEventJson.getJSONArray("actions");
                                for (int j=0; j < templateEventActionsJson.length(); j++) {
                                    JSONObject templateEventAction = templateEventActionsJson.getJSONObject(j);
                                    Action2 parsedTemplateEventAction = ActionParser.parseAction(templateEventAction);
                                    templateEventActions.add(parsedTemplateEventAction);
                                }
                                // A repeated template_event id in one array replaces the earlier
                                // list.
                                thisTemplateActions.put(templateEventJson.getInt("template_event"), templateEventActions);
                            }

                            // A given array lands in only one of the two maps; a repeated object
                            // id overwrites its earlier entry in that map.
                            templateActions.put(objectId, thisTemplateActions);
                        }
                    }
                }
            }
        }



        Map<String, List<Action2>> interfaceActions = ActionParser.parseActions(json.optJSONArray("interface_actions"));

        JSONArray relationsJSONArray = json.optJSONArray("relations");
        // The array is sized to the JSON count; a relation that fails to parse throws, so no
        // interface is returned with a partial array.
        Relation2[] relations = new Relation2[relationsJSONArray.length()];
        for (int i = 0; i < relationsJSONArray.length(); i++) {
            relations[i] = Relation2.fromJson(relationsJSONArray.getJSONObject(i), scope);
        }

        // The "interface" key is checked before "class", so an entry with both becomes a
        // FragmentInterface; optInt yields 0 when the value is not a number.
        if (json.has("interface"))
            return new FragmentInterface(interfaceId, objectActions, interfaceActions, relations, json.optInt("interface"), templateActions);

        // optString gives an empty string when "class" is absent, which falls to the default
        // branch and throws.
        String className = json.optString("class");
        switch (className) {
            case "tab_group":
                return new TabGroupInterface(interfaceId, objectActions, interfaceActions, relations, templateActions);
            default:
                throw new StoryboardIncorrectJSON("Storyboard interface class " + className + " does not exist");
        }
    }

    /**
     * get returns null for an object id with no stored actions.
     */
    public Map<String, List<Action2>> getObjectActions(int objectId) {
        if (null == objectActions)
            return null;

        return objectActions.get(objectId);
    }

    /**
     * The lookup key is the object id under which fromJson stored the template event actions.
     */
    public SparseArray<List<Action2>> getTemplateActions(int templateId) {
        return templateActions.get(templateId);
    }

    public int getId() {
        return interfaceId;
    }

    public Map<String, List<Action2>> getInterfaceActions() {
        return interfaceActions;
    }

    public Relation2[] getRelations() {
        return this.relations;
    }

    private static class TabGroupInterface extends StoryboardInterface {
        public TabGroupInterface(int id,
                                 SparseArray<Map<String, List<Action2>>> objectActions,
                                 Map<String, List<Action2>> interfaceActions,
                                 Relation2[] relations,
                                 SparseArray<SparseArray<List<Action2>>> templateActions) {
            super(id, objectActions, interfaceActions, relations, templateActions);
        }

        @Override
        public StoryboardFragment createView(String id, String name, SegueConnections connections) {
            // Tab groups build a tab fragment from this interface's own id.
            return TabInterfaceFragment.newInstance(id, interfaceId, name, connections);
        }
    }

    public static class FragmentInterface extends StoryboardInterface {
        private final int fragmentId;

        public FragmentInterface(int id,
                                 SparseArray<Map<String, List<Action2>>> objectActions,
                                 Map<String, List<Action2>> interfaceActions,
                                 Relation2[] relations,
                                 int fragmentId,
                                 SparseArray<SparseArray<List<Action2>>> templateActions) {
            super(id, objectActions, interfaceActions, relations, templateActions);
            this.fragmentId = fragmentId;
        }

        @Override
        public StoryboardFragment createView(String id, String name, SegueConnections connections) {
            // Passes both the referenced "interface" value and this interface's own id.
            return InterfaceFragment.newInstance(id, fragmentId, interfaceId, name, connections);
        }
    }
}
