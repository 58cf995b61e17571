/*
 * Base property set for interface controls that adds one "position" property of type Position,
 * read from the view definition's properties in the host variable scope, on top of what
 * IObjectProperties holds.
 */
package cynelia.com.occasio.ui.presentation.menu_controls;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.properties.Position;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class InterfaceControlProperties<O extends InterfaceControl> extends IObjectProperties<O> {
	private final Property<Position> mPosition;

	public InterfaceControlProperties(ViewObjectDefinition viewObjectDefinition, VariableScope hostVariableScope) {
		super(viewObjectDefinition, hostVariableScope);

		this.mPosition = new Property<>(Position.CREATOR, viewObjectDefinition.getProperties(), "position", hostVariableScope);
		// Registering hands the property to the IObjectProperties base, and this class exposes no
		// getter for it.
		register(this.mPosition);
	}
}
