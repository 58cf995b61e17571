/*
 * A frame layout that stacks one overlay container view for each entry in its layout children and
 * keeps its native children in step with that collection. The constructor subscribes an observer
 * to the collection's update manager and syncs once, and every later update reruns addChildren.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.Observer;

import java.util.HashMap;
import java.util.Map;

public class OverlayLayoutView
		extends FrameLayout<OverlayLayoutViewProperties>
		implements IOccasioCompatible<OverlayLayoutViewProperties>
{
	public static final String TAG = "OverlayLayoutView";

	private final Observer observer = new Observer()
	{
		@Override
		protected void update()
		{
			addChildren();
		}
	};

	OverlayLayoutView( final Parent parent, final OverlayLayoutViewProperties pageProperties )
	{
		super( parent, pageProperties );

		getProperties().layoutChildren.getUpdateManager().addObserver( observer );
		addChildren();
	}

	/**
	 * Reconciles in three passes: index the current children by their properties, walk the
	 * collection in order reusing or creating views, then remove unclaimed children. Every child
	 * is cast to OverlayLayoutContainerView. Example: children [A,B] and collection [B,C] move B
	 * to 0, insert C at 1 giving [B,C,A], and then remove A.
	 */
	public void addChildren()
	{
		final Map<ViewProperties, OverlayLayoutContainerView> occasioViewMap = new HashMap<>();

		for( int index = 0; index < getChildCount(); index++ )
		{
			final OverlayLayoutContainerView child = (OverlayLayoutContainerView) getChildAt( index );
			occasioViewMap.put( child.getProperties(), child );
		}

		for( int i = 0; i < getProperties().layoutChildren.getNumberOfItems(); i++ )
		{
			final ViewProperties occasioView = getProperties().layoutChildren.viewAtIndex( i );
			OverlayLayoutContainerView nativeView = occasioViewMap.get( occasioView );
			if( nativeView == null )
			{
				nativeView = (OverlayLayoutContainerView) occasioView.init( this, getProperties() );
			}

			// Dropping the entry marks the view as kept. If the same properties appear twice, the
			// second occurrence finds no entry and creates a new view.
			occasioViewMap.remove( occasioView );

			final ViewParent viewParent = nativeView.getParent();
			// New views, views taken from another parent and views of this layout in another slot
			// are (re)inserted at index i; a view of this layout already at i stays.
			if( viewParent != this || indexOfChild( nativeView ) != i )
			{
				if( viewParent instanceof ViewGroup )
				{
					( (ViewGroup) viewParent ).removeView( nativeView );
				}
				addView( nativeView, i );
			}
		}

		for( View view : occasioViewMap.values() )
		{
			removeView( view );
		}
	}
}
