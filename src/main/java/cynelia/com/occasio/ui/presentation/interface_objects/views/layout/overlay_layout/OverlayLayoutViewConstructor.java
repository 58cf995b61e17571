/*
 * Turns a view definition and its variable scope into overlay layout properties, and TYPE names
 * this kind of object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OverlayLayoutViewConstructor implements
		ObjectConstructor.Definition<OverlayLayoutViewProperties>
{
	public static final String TYPE = "overlay_layout_view";

	@Override
	public OverlayLayoutViewProperties init( final ViewObjectDefinition object, final VariableScope scope )
	{
		return new OverlayLayoutViewProperties( object, scope );
	}
}
