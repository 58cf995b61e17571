/*
 * Holds the size settings of one slot in a directional layout and turns them into layout
 * parameters for the slot's view. Values come either from a view definition's properties, resolved
 * through the variable scope, or from the Builder's preset definitions. initLayoutContainerView
 * creates the view and hands it an applier. The applier reads the size mode, ratio and fixed size
 * through the given updatables. It then sizes the view along the orientation axis and makes it
 * match the parent across that axis.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import android.view.ViewGroup;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DirectionalLayoutContainerViewProperties
		extends LayoutContainerViewProperties<DirectionalLayoutContainerView>
{
	private static final String SIZE_MODE = "size_mode";
	private static final String RATIO = "ratio";
	private static final String SIZE = "size";

	protected final Property<SizeMode> mSizeMode;
	protected final Property<Number> mRatio;
	protected final Property<Number> mFixedSize;

	private final Orientation mOrientation;

	public enum Orientation
	{
		Horizontal,
		Vertical,
	}

	public DirectionalLayoutContainerViewProperties(
			ViewObjectDefinition object, VariableScope scope )
	{
		super( object, scope );
		// Orientation is fixed at construction. Only the exact horizontal type name gives
		// Horizontal, so a null or unknown class name falls back to Vertical.
		mOrientation = DirectionalLayoutContainerViewConstructor.TYPE_HORIZONTAL.equals( object.getClassName() )
				? Orientation.Horizontal : Orientation.Vertical;

		// All three properties are looked up by key in the definition's properties and may be
		// absent; the getters below turn absence into defaults.
		mSizeMode = new Property<>( SizeMode.CREATOR, object.getProperties(), SIZE_MODE, scope );
		mRatio = new Property<>( Number.CREATOR, object.getProperties(), RATIO, scope );
		mFixedSize = new Property<>( Number.CREATOR, object.getProperties(), SIZE, scope );
	}

	public int getFixedSize( final IUpdatables updatables )
	{
		// A missing size becomes 0. This is only called in Fixed mode, where the size is read in
		// dp and converted to pixels.
		final Number fixedSize = mFixedSize.getOptionalValue( updatables );
		return fixedSize == null ? 0 : DensityUtils.dpToPx( fixedSize.intValue() );
	}

	/**
	 * A missing ratio yields a weight of 0; otherwise the value is used as a whole-number layout
	 * weight.
	 */
	public int getRatio( final IUpdatables updatables )
	{
		return mRatio.getOptionalValue( updatables ) == null ? 0 :
				mRatio.getOptionalValue( updatables ).intValue();
	}

	/**
	 * Without a size_mode property the slot counts as Derived, which the applier's default branch
	 * sizes to its content along the orientation axis.
	 */
	public SizeMode getSizeMode( final IUpdatables updatables )
	{
		return mSizeMode.getOptionalValue( updatables ) == null ? SizeMode.Derived :
				mSizeMode.getOptionalValue( updatables );
	}

	public Orientation getViewOrientation()
	{
		return mOrientation;
	}

	@Override
	public DirectionalLayoutContainerView initLayoutContainerView( final Parent parent )
	{
		final DirectionalLayoutContainerView view = new DirectionalLayoutContainerView( parent, this );

		view.apply( new AbstractApplier()
		{
			@Override
			public void apply( final ApplierContainer container, final IUpdatables updatables )
			{
				final Blueprint.Builder blueprintBuilder = new Blueprint.Builder();

				// Only Fixed and Ratio have their own branches; Derived and any other mode fall
				// into the default branch.
				switch( getSizeMode( updatables ) )
				{
					case Fixed:
					{
						if( getViewOrientation() == Orientation.Horizontal )
						{
							// For horizontal Fixed mode the width is the converted size, or 0 when
							// no size is set, and the height fills the parent.
							blueprintBuilder.setLayoutWidth( getFixedSize( updatables ) )
									.setLayoutHeight( ViewGroup.LayoutParams.MATCH_PARENT );
						}
						else
						{
							blueprintBuilder.setLayoutWidth( ViewGroup.LayoutParams.MATCH_PARENT )
									.setLayoutHeight( getFixedSize( updatables ) );
						}
						break;
					}
					case Ratio:
					{
						if( getViewOrientation() == Orientation.Horizontal )
						{
							// Horizontal Ratio mode sets the width to 0 and leaves the width to
							// the weight.
							blueprintBuilder.setLayoutWidth( 0 )
									.setLayoutHeight( ViewGroup.LayoutParams.MATCH_PARENT )
									.setLayoutWeight( getRatio( updatables ) );
						}
						else
						{
							// Vertical Ratio mode keeps the height at WRAP_CONTENT alongside the
							// weight, unlike the zero width of the horizontal branch.
							blueprintBuilder.setLayoutWidth( ViewGroup.LayoutParams.MATCH_PARENT )
									.setLayoutHeight( ViewGroup.LayoutParams.WRAP_CONTENT )
									.setLayoutWeight( getRatio( updatables ) );
						}
						break;
					}
					default:
					{
						// Derived mode wraps content along the orientation axis and matches the
						// parent across it.
						if( getViewOrientation() == Orientation.Horizontal )
						{
							blueprintBuilder.setLayoutWidth( ViewGroup.LayoutParams.WRAP_CONTENT )
									.setLayoutHeight( ViewGroup.LayoutParams.MATCH_PARENT );
						}
						else
						{
							blueprintBuilder.setLayoutWidth( ViewGroup.LayoutParams.MATCH_PARENT )
									.setLayoutHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
						}
						break;
					}
				}

				// The built blueprint is applied to the view's current layout params, and the
				// result is set back on the view so the new size takes effect.
				view.setLayoutParams( blueprintBuilder.build().applyToLayoutParams( view.getLayoutParams() ) );
			}
		} );

		return view;
	}

	/**
	 * On the builder path the values come from the builder's definitions. Orientation is whatever
	 * was set, or null if setOrientation was never called, and a null orientation takes the
	 * vertical branches in the applier.
	 */
	protected DirectionalLayoutContainerViewProperties(
			Builder builder, VariableScope scope )
	{
		super( builder, scope );

		mOrientation = builder.orientation;
		mSizeMode = new Property<>( builder.sizeMode, scope );
		mRatio = new Property<>( builder.ratio, scope );
		mFixedSize = new Property<>( builder.fixedSize, scope );
	}

	public static class Builder extends LayoutContainerViewProperties.Builder<DirectionalLayoutContainerViewProperties, Builder>
	{
		protected Orientation orientation;
		/**
		 * Each default carries a null value under the same key that the definition path reads, and
		 * each setter replaces the whole definition.
		 */
		protected PropertyDefinition<SizeMode> sizeMode = new PropertyDefinition<>( null, SIZE_MODE );
		protected PropertyDefinition<Number> ratio = new PropertyDefinition<>( null, RATIO );
		protected PropertyDefinition<Number> fixedSize = new PropertyDefinition<>( null, SIZE );

		public Builder setOrientation( final Orientation orientation )
		{
			this.orientation = orientation;
			return returnThis();
		}

		public Builder setSizeMode( final SizeMode sizeMode )
		{
			this.sizeMode = new PropertyDefinition<>( sizeMode, SIZE_MODE );
			return returnThis();
		}

		public Builder setRatio( final int ratio )
		{
			this.ratio = new PropertyDefinition<>( new Number( Integer.valueOf( ratio ) ), RATIO );
			return returnThis();
		}

		/**
		 * The size is given in dp, because getFixedSize converts it to pixels.
		 */
		public Builder setFixedSize( final int fixedSize )
		{
			this.fixedSize = new PropertyDefinition<>( new Number( Integer.valueOf( fixedSize ) ), SIZE );
			return returnThis();
		}

		@Override
		public DirectionalLayoutContainerViewProperties init( VariableScope scope )
		{
			return new DirectionalLayoutContainerViewProperties( this, scope );
		}

		@Override
		protected Builder returnThis()
		{
			return this;
		}
	}
}
