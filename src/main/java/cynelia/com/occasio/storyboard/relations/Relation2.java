/*
 * Base for storyboard relations, which own a property registry and point at a target id. fromJson
 * chooses the subclass from the "class" field, and "tab" is the only value it accepts.
 */
package cynelia.com.occasio.storyboard.relations;

import cynelia.com.occasio.io.property.PropertyOwner;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public abstract class Relation2<P extends PropertyRegistry> extends PropertyOwner<P> {
    protected int target;

    public int getTarget() {
        return target;
    }

    protected Relation2(P properties) {
        super(properties);
    }

    public static Relation2 fromJson(JSONObject json, VariableScope scope) throws StoryboardIncorrectJSON {
        String className = json.optString("class");

        try {
            switch (className) {
                case "tab":
                    return TabRelation.create(json, scope);
                default:
                    throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
        }

    }


}
