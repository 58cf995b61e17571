/*
 * Turns a view definition and its variable scope into overlay container properties for the object
 * constructor, and TYPE names this kind of object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OverlayLayoutContainerViewConstructor implements
		ObjectConstructor.Definition<OverlayLayoutContainerViewProperties>
{
	public static final String TYPE = "overlay_layout_container_view";

	@Override
	public OverlayLayoutContainerViewProperties init( final ViewObjectDefinition object, final VariableScope scope )
	{
		return new OverlayLayoutContainerViewProperties( object, scope );
	}
}
