/*
 * Builds directional layout container properties from a view definition for the object
 * constructor. Both type names lead to the same properties class. That class picks the horizontal
 * orientation only when the definition's class name equals TYPE_HORIZONTAL, and any other name
 * gives vertical.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DirectionalLayoutContainerViewConstructor implements
		ObjectConstructor.Definition<DirectionalLayoutContainerViewProperties> {

	public static final String TYPE_HORIZONTAL = "horizontal_layout_container_view";
	public static final String TYPE_VERTICAL = "vertical_layout_container_view";

	@Override
	public DirectionalLayoutContainerViewProperties init( final ViewObjectDefinition object, final VariableScope scope )
	{
		return new DirectionalLayoutContainerViewProperties( object, scope );
	}
}
