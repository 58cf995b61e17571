/*
 * Maps the "standard_table_cell" type to StandardRecyclerViewCellProperties. init only builds the
 * properties from the definition and scope; the StandardRecyclerViewCell is made later, when
 * initView is called on them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Class:       StandardRecyclerViewCellConstructor
 * Description: Constructor for the standard RecyclerViewCell
 **/
public class StandardRecyclerViewCellConstructor implements ObjectConstructor.Definition<StandardRecyclerViewCellProperties> {

    //
    // MARK: - Constants
    //

    public static final String TYPE = "standard_table_cell";


    //
    // MARK: - ObjectConstructor
    //

    @Override
    public StandardRecyclerViewCellProperties init(ViewObjectDefinition objectDefinition, VariableScope parentVariableScope) {
        return new StandardRecyclerViewCellProperties(objectDefinition, parentVariableScope);
    }
}
