/*
 * Adds, on top of the shared cell settings, the properties of one content view taken from the
 * definition's first child, and builds a CustomRecyclerViewCell from them in initView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Class:       CustomRecyclerViewCellProperties
 * Description: Defines the properties to configure a CustomRecyclerViewCell.
 **/

@SuppressWarnings("WeakerAccess, unused")
public class CustomRecyclerViewCellProperties extends RecyclerListCellProperties<CustomRecyclerViewCell> {


    /**
     * Properties of the hosted content view. The cell calls init on them to build the view it
     * places in its content frame.
     */
    final IOccasioCompatibleProperties<?> mContentViewConstructor;





    //
    // MARK: - Construction
    //

    protected CustomRecyclerViewCellProperties(ViewObjectDefinition objectDefinition, VariableScope parentVariableScope) {
        super(objectDefinition, parentVariableScope);
        // The child at index 0 is resolved in the parent scope and cast. A definition whose first
        // child is not an IOccasioCompatibleProperties fails here with a ClassCastException.
        this.mContentViewConstructor = (IOccasioCompatibleProperties<?>) objectDefinition.getChildAt(parentVariableScope, 0);
    }





    //
    // MARK: - Abstract Implementation
    //

    @Override
    public CustomRecyclerViewCell initView(Parent parent) {
        return new CustomRecyclerViewCell(parent, this);
    }



}
