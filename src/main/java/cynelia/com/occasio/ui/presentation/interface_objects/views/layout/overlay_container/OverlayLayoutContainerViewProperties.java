/*
 * Properties for one child slot of an overlay layout that add nothing to the shared container
 * properties except the view they create. They can be built from a view definition or from a
 * Builder. initLayoutContainerView returns an OverlayLayoutContainerView bound to these properties
 * and, unlike the directional container, installs no sizing applier.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OverlayLayoutContainerViewProperties
		extends LayoutContainerViewProperties<OverlayLayoutContainerView>
{
	public OverlayLayoutContainerViewProperties(ViewObjectDefinition object, VariableScope scope )
	{
		super( object, scope );
	}

	/**
	 * Accepts any container builder whose product type is this class, not only the Builder below.
	 */
	public OverlayLayoutContainerViewProperties(LayoutContainerViewProperties.Builder<OverlayLayoutContainerViewProperties, ?> builder, VariableScope scope)
	{
		super( builder, scope );
	}

	@Override
	public OverlayLayoutContainerView initLayoutContainerView( Parent parent )
	{
		return new OverlayLayoutContainerView( parent, this );
	}

	public static class Builder extends LayoutContainerViewProperties.Builder<OverlayLayoutContainerViewProperties, OverlayLayoutContainerViewProperties.Builder>
	{
		@Override
		public OverlayLayoutContainerViewProperties init( VariableScope scope )
		{
			return new OverlayLayoutContainerViewProperties( this, scope );
		}

		@Override
		protected OverlayLayoutContainerViewProperties.Builder returnThis()
		{
			return this;
		}
	}
}
