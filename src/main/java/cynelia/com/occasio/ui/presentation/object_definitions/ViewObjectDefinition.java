/*
 * Holds a parsed view definition. The constructor resolves a view constructor from the class name,
 * builds child definitions recursively through ObjectDefinitionFactory, and requires a
 * "properties" object. init delegates to that constructor with this definition. Child accessors
 * that take a VariableScope call init on each matching child and return the resulting properties.
 * The others return the stored definitions themselves. All child results are unchecked casts to
 * the caller's type parameter, so a wrong type fails only where the value is used.
 */
package cynelia.com.occasio.ui.presentation.object_definitions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.ViewConstructorFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewObjectDefinition extends ObjectDefinition
{
    @NonNull
    private final ObjectConstructor.Definition mViewType;

    @NonNull
    private final JSONObject mProperties;

    /**
     * Null only when the JSON has no "children" key. An empty array yields an empty list instead.
     */
    @Nullable
    private final List<? extends ObjectDefinition> mChildren;

    public ViewObjectDefinition(@NonNull JSONObject json) throws PresentationError.InvalidJSON, JSONException
    {
        super(json);
        mViewType = ViewConstructorFactory.createObjectConstructor(getClassName());

        if (json.has("children"))
        {
            JSONArray childJSON = json.getJSONArray("children");

            List<ObjectDefinition> children = new ArrayList<>();
            for (int i = 0; i < childJSON.length(); ++i)
            {
                children.add(ObjectDefinitionFactory.createObjectDefinition(childJSON.getJSONObject(i)));
            }
            mChildren = children;
        }
        else
        {
            mChildren = null;
        }

        // Checked after all children are built, so a missing "properties" object fails only after
        // the recursive parse has run. The message carries this view's id.
        if (!json.has("properties"))
        {
            throw new PresentationError.InvalidJSON("Properties missing for view: " + getId());
        }

        mProperties = json.getJSONObject("properties");
    }

    /**
     * Gets the child view at the specified index.
     *
     * @param index The index of the child to get.
     * @return The child at the specified index, null if there are no children.
     */
    @Nullable
    public <CP extends IObjectProperties<?>> CP getChildAt(VariableScope variableScope, int index)
    {
        // Only the upper bound is checked. A negative index reaches List.get and throws
        // IndexOutOfBoundsException. Each call runs init again and builds a new properties object.
        return mChildren != null && index < mChildren.size() ? (CP) mChildren.get(index).init(variableScope) : null;
    }

    /**
     * Gets the number of child views below this view.
     *
     * @return The number of children
     */
    public int getChildCount()
    {
        return mChildren == null ? 0 : mChildren.size();
    }

    public <CP extends IObjectProperties<?>> CP getChildWithTag(VariableScope variableScope, String tag)
    {
        // getChildCount is 0 for both a null and an empty list, which keeps the loop below from
        // touching a null mChildren.
        if (getChildCount() == 0)
        {
            return null;
        }

        for (ObjectDefinition child : mChildren)
        {
            // TextUtils.equals treats two nulls as equal, so a null tag matches the first child
            // whose getTag returns null. Only the first match in list order is initialised and
            // returned.
            if (TextUtils.equals(child.getTag(), tag))
            {
                return (CP) child.init(variableScope);
            }
        }

        return null;
    }

    @NonNull
    public <CP extends IObjectProperties<?>> Collection<CP> getChildren(VariableScope variableScope)
    {
        Collection<CP> children = new ArrayList<>();
        if (mChildren == null)
        {
            return children;
        }
        for (ObjectDefinition child :
                mChildren)
        {
            children.add((CP) child.init(variableScope));
        }
        return children;
    }

    /**
     * Gets an object containing other properties defined in JSON beside view properties.
     *
     * @return An object containing the additional JSON, never null.
     */
    @NonNull
    public JSONObject getProperties()
    {
        return mProperties;
    }

    @Override
    public IObjectProperties init(VariableScope variableScope)
    {
        return mViewType.init(this, variableScope);
    }

    @Nullable
    public <CP extends IObjectProperties<?>> ObjectDefinition<CP> getChildAt(int index)
    {
        // Same bounds rule as the scoped overload, but returns the stored definition without
        // calling init.
        return mChildren != null && index < mChildren.size() ? (ObjectDefinition<CP>) mChildren.get(index) : null;
    }

    @Nullable
    public <CP extends IObjectProperties<?>> Collection<ObjectDefinition<CP>> getChildren()
    {
        // Returns the stored list itself, or null when no "children" key was given. The cast goes
        // through Collection<?> because a wildcard-typed list cannot be cast directly to the
        // parameterised type.
        return (Collection<ObjectDefinition<CP>>) (Collection<?>) mChildren;
    }

    @Nullable
    public <CP extends IObjectProperties<?>> Collection<ObjectDefinition<CP>> getChildren(String tag)
    {
        // Returns null when there are no children but an empty collection when none match. For
        // example, with child tags "a", "b", "a" and tag "a", the result holds the first and third
        // definitions.
        if (getChildCount() == 0)
        {
            return null;
        }

        Collection<ObjectDefinition<CP>> children = new ArrayList<>();
        for (ObjectDefinition child : mChildren)
        {
            if (TextUtils.equals(child.getTag(), tag))
            {
                children.add((ObjectDefinition<CP>) child);
            }
        }

        return children;
    }
}
