/*
 * Holds the settings every list cell shares: accessory mode, allow_delete and allow_reorder, read
 * from the definition's properties under those keys in the given variable scope. canBeDeleted and
 * canBeReordered turn the two flags into plain booleans. The cell asks clickable before it wires
 * onClick, and both of these go through the "select" action.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Class:       RecyclerListCellProperties
 * Description: Defines the properties for the root behaviour of a cell.
 **/

@SuppressWarnings("WeakerAccess, unused")
public abstract class RecyclerListCellProperties<O extends RecyclerListCell<?>> extends ViewProperties<O> {

    public final Property<Bool> mAllowDelete;
    public final Property<AccessoryMode> mAccessoryMode;
    public final Property<Bool> mAllowReorder;


    protected RecyclerListCellProperties(ViewObjectDefinition definition, VariableScope parentVariableScope) {
        super(definition, parentVariableScope);

        this.mAccessoryMode = new Property<>(AccessoryMode.CREATOR, definition.getProperties(), "accessory_mode", parentVariableScope);
        this.mAllowDelete = new Property<>(Bool.CREATOR, definition.getProperties(), "allow_delete", parentVariableScope);
        this.mAllowReorder = new Property<>(Bool.CREATOR, definition.getProperties(), "allow_reorder", parentVariableScope);

    }


    /**
     * Reads allow_delete through getOptionalValueIgnoringUpdates and, like the cell appliers,
     * checks for null; an absent value means false.
     */
    public boolean canBeDeleted() {
        Bool allowDelete = this.mAllowDelete.getOptionalValueIgnoringUpdates();
        return allowDelete != null && allowDelete.getValue();
    }

    /**
     * Follows the same rule as canBeDeleted, applied to allow_reorder: true only when a value is
     * present and true.
     */
    public boolean canBeReordered() {
        Bool allowReorder = this.mAllowReorder.getOptionalValueIgnoringUpdates();
        return allowReorder != null && allowReorder.getValue();
    }


    /**
     * Checks whether the "select" action can run against the parent's storyboard interface;
     * RecyclerListCell passes itself as the parent.
     */
    protected boolean clickable(Parent parent) {
        return this.canPerformAction(parent.getStoryboardInterface(), "select");
    }


    /**
     * Final, so every cell subclass keeps the "select" action as its click behaviour; the cell
     * passes itself as the object.
     */
    protected final void onClick(IObject parent) {
        this.performAction(parent, "select");
    }



}
