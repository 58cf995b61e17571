/*
 * Maps the "custom_table_cell" type to CustomRecyclerViewCellProperties. init only builds the
 * properties from the definition and scope; the cell itself is made later, when initView is called
 * on those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Class:       CustomRecyclerViewCellConstructor
 * Description: Constructor for the CustomRecyclerViewCell.
 **/

public class CustomRecyclerViewCellConstructor implements ObjectConstructor.Definition<CustomRecyclerViewCellProperties> {


    //
    // MARK: - Constants
    //

    public static final String TYPE = "custom_table_cell";


    //
    // MARK: - ObjectConstructor
    //

    @Override
    public CustomRecyclerViewCellProperties init(ViewObjectDefinition objectDefinition, VariableScope parentVariableScope) {
        return new CustomRecyclerViewCellProperties(objectDefinition, parentVariableScope);
    }
}
