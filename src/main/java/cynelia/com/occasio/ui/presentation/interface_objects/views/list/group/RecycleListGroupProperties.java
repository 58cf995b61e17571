/*
 * Holds a list group's configuration: the header text comes from "title", the footer text from
 * "footer_text", and the child definitions become the replicatable cells. init creates the
 * RecycleListGroup view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class RecycleListGroupProperties extends IOccasioCompatibleProperties<RecycleListGroup> {

	final Property<Text> mFooterTitle;
	final ReplicatableCollection<RecyclerListCellProperties<?>> mCells;
	final Property<Text> mHeaderTitle;

	public RecycleListGroupProperties(ViewObjectDefinition definition, VariableScope variableScope) {
		super(definition, variableScope);

		mHeaderTitle = new Property<>(Text.CREATOR, definition.getProperties(), "title", variableScope);
		mFooterTitle = new Property<>(Text.CREATOR, definition.getProperties(), "footer_text", variableScope);
		// Each child definition becomes a cell template, and the collection can replicate these
		// templates into many rows.
		mCells = new ReplicatableCollection<RecyclerListCellProperties<?>>(variableScope, new ReplicatableCollectionProperties<RecyclerListCellProperties<?>>(definition.getChildren()));

		// Only the two titles are registered, because the group view observes changes to the cells
		// itself.
		register(mHeaderTitle, mFooterTitle);
	}

	@Override
	public RecycleListGroup init(Parent parent, IObjectProperties properties) {
		// A template parent id is copied only when the given properties carry one other than -1.
		if (properties != null && properties.getTemplateParentId() != -1) {
			setTemplateParentId(properties.getTemplateParentId());
		}
		return new RecycleListGroup(parent, this);
	}

}
