/*
 * Properties for an overlay layout: base view settings plus a replicatable collection of overlay
 * container properties that become its stacked children. From a definition, the collection is
 * built from the definition's child definitions with the scope. From a Builder, the builder's
 * collection properties are constructed with that scope. initBaseView creates the
 * OverlayLayoutView that reads and observes this collection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OverlayLayoutViewProperties
		extends BaseViewV2Properties<OverlayLayoutView>
{
	/**
	 * Package-private so that OverlayLayoutView can read it directly and observe its update
	 * manager.
	 */
	final ReplicatableCollection<OverlayLayoutContainerViewProperties> layoutChildren;

	public OverlayLayoutViewProperties(ViewObjectDefinition object, VariableScope scope) {
		super( object, scope );

		layoutChildren = new ReplicatableCollection<>(scope,
				new ReplicatableCollectionProperties<>(object.getChildren()) );
	}

	@Override
	public OverlayLayoutView initBaseView( final Parent parent )
	{
		return new OverlayLayoutView( parent, this );
	}

	public OverlayLayoutViewProperties( OverlayLayoutViewProperties.Builder builder, VariableScope scope )
	{
		super( builder, scope );

		// setLayoutChildren must be called before init, because the builder field has no default
		// and is dereferenced here.
		this.layoutChildren = builder.layoutChildren.construct( scope );
	}

	public static class Builder
			extends BaseViewV2Properties.Builder<OverlayLayoutViewProperties, OverlayLayoutViewProperties.Builder>
	{
		private ReplicatableCollectionProperties<OverlayLayoutContainerViewProperties> layoutChildren;

		public OverlayLayoutViewProperties.Builder setLayoutChildren( ReplicatableCollectionProperties<OverlayLayoutContainerViewProperties> layoutChildren )
		{
			this.layoutChildren = layoutChildren;
			return returnThis();
		}

		@Override
		public OverlayLayoutViewProperties init( VariableScope scope )
		{
			return new OverlayLayoutViewProperties( this, scope );
		}

		@Override
		protected OverlayLayoutViewProperties.Builder returnThis()
		{
			return this;
		}
	}
}
