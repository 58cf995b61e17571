/*
 * Turns JSON action definitions into action objects. parseAction picks a concrete
 * ConditionalAction subclass from the "action" string. parseActions walks an array of event
 * entries, runs each entry's "actions" array through parseAction and groups the results by event
 * name. A JSONException from a missing required key reaches the caller.
 */
package cynelia.com.occasio.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cynelia.com.occasio.actions.map.MapAction;
import cynelia.com.occasio.actions.modal.ModalPopAction;
import cynelia.com.occasio.actions.script.RunScriptAction;
import cynelia.com.occasio.actions.segue.modal.ModalSegue;
import cynelia.com.occasio.actions.segue.push.PushSegueAction;
import cynelia.com.occasio.actions.select.SelectDefinition;
import cynelia.com.occasio.actions.settings.OpenSettingsAction;
import cynelia.com.occasio.actions.share.ShareAction;
import cynelia.com.occasio.actions.url.OpenUrlAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser
{
    /**
     * Any "action" value not listed below gives null, and a missing "action" key throws
     * JSONException from getString.
     */
    public static ConditionalAction parseAction(final JSONObject actionDefinition) throws JSONException {
        String actionName = actionDefinition.getString("action");

        switch(actionName) {
            case "url":
                return new OpenUrlAction(actionDefinition);
            case "push":
                return new PushSegueAction(actionDefinition);
            case "share":
                return new ShareAction(actionDefinition);
            case "map":
                return new MapAction(actionDefinition);
            case "modal":
                return new ModalSegue(actionDefinition);
            case "modal_pop":
                return new ModalPopAction(actionDefinition);
            case "switch":
                return new SelectDefinition(actionDefinition);
            case "script":
                return new RunScriptAction(actionDefinition);
            case "open_settings":
                return new OpenSettingsAction(actionDefinition);
            default:
                return null;
        }
    }

    /**
     * A null or empty array gives an empty map. For example, [{event:"tap",
     * actions:[{action:"url"},{action:"push"}]}] gives "tap" mapped to a list of an OpenUrlAction
     * followed by a PushSegueAction.
     */
    public static Map<String, List<Action2>> parseActions(final JSONArray jsonActions) throws JSONException {

        final Map<String, List<Action2>> actionMapResults = new HashMap<>();

        if ( jsonActions != null && jsonActions.length() > 0 ) {

            for ( int i = 0; i < jsonActions.length(); i++ ) {
                JSONObject jsonActionEventObject = jsonActions.getJSONObject(i);
                // If any entry lacks an "event" key, the whole call returns null and drops the
                // events already parsed.
                if ( jsonActionEventObject.has("event") ) {
                    final String actionEvent = jsonActionEventObject.getString("event");
                    final JSONArray jsonActionObjects = jsonActionEventObject.getJSONArray("actions");

                    // An event with an empty "actions" array gets no map entry, so callers see the
                    // event as absent rather than as an empty list.
                    if ( jsonActionObjects.length() > 0 ) {
                        List<Action2> actionList = new ArrayList<>();

                        for ( int j = 0; j < jsonActionObjects.length(); j++ ) {
                            JSONObject jsonActionObject = jsonActionObjects.getJSONObject(j);
                            final Action2 action = ActionParser.parseAction(jsonActionObject);
                            actionList.add(action);
                        }

                        // When two entries share an event name, the later list replaces the
                        // earlier one.
                        actionMapResults.put(actionEvent, actionList);
                    }
                } else {
                    return null;
                }
            }
        }

        return actionMapResults;
    }
}
