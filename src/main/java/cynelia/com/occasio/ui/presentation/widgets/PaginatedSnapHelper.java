/*
 * Snaps a RecyclerView by pages of a fixed number of views instead of by single items.
 * findPageDistances groups the laid-out children by page and measures each page's estimated center
 * against the container's center. findCenterView and findPageIndex read that map, findSnapView and
 * findTargetSnapPosition build on findCenterView, and calculateDistanceToFinalSnap turns the
 * chosen view into the scroll offset that centers its page. calculatePagePosition and the
 * min-clamps share one rule: the final page is always the last viewsPerPage items, so it may
 * overlap the page before it. Orientation helpers are cached per layout manager.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

import java.util.HashMap;
import java.util.Map;

public class PaginatedSnapHelper extends SnapHelper {
	private static final String TAG = "PaginatedSnapHelper";
	private static final boolean DEBUG_LOGGING = false;
	private static final int POINT_NOT_FOUND = -1;
	/**
	 * Passed to every orientation helper built by getVerticalHelper and getHorizontalHelper.
	 */
	private final ColumnDirectionalSize viewsPerPage;

	private PaginatedSnapHelper.OrientationHelperWrapper mVerticalHelper;
	private PaginatedSnapHelper.OrientationHelperWrapper mHorizontalHelper;


	@SuppressWarnings("SameParameterValue")
	public PaginatedSnapHelper(ColumnDirectionalSize viewsPerPage) {
		this.viewsPerPage = viewsPerPage;
	}

	/**
	 * Returns {x, y} offsets that center the page holding view; an axis the layout manager can't
	 * scroll gets 0.
	 */
	@Override
	public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
	                                          View view) {
		int out[] = new int[2];
		if (layoutManager.canScrollHorizontally()) {
			out[0] = distanceToCenter(layoutManager, view, getHorizontalHelper(layoutManager));
		} else {
			out[0] = 0;
		}
		if (layoutManager.canScrollVertically()) {
			out[1] = distanceToCenter(layoutManager, view, getVerticalHelper(layoutManager));
		} else {
			out[1] = 0;
		}
		return out;
	}

	/**
	 * Finds the first and last views of the target's page, takes helper.getStart of the first and
	 * helper.getEnd of the last, and returns how far the midpoint of that span lies from the
	 * container center, positive when it lies past it.
	 */
	private int distanceToCenter(RecyclerView.LayoutManager layoutManager,
	                             View targetView, OrientationHelper helper) {
		final int childPosition = layoutManager.getPosition(targetView);
		final int viewPositionOnPage = calculatePagePosition(childPosition, helper.getViewsPerPage(), layoutManager.getItemCount());
		final int containerCenter = getContainerCenter(layoutManager, helper);
		View view;

		// The page start is clamped so that the last page always holds a full page of views.
		final int viewStartPosition = Math.min(
				childPosition - viewPositionOnPage,
				layoutManager.getItemCount() - helper.getViewsPerPage()
		);
		// Reuses the target when it is the page's first view; findViewByPosition returns null for
		// a position that isn't laid out, which then becomes POINT_NOT_FOUND.
		if (viewStartPosition == childPosition) {
			view = targetView;
		} else {
			view = layoutManager.findViewByPosition(viewStartPosition);
		}
		final int startViewStartLocation = view == null ? POINT_NOT_FOUND : helper.getStart(view);


		// E.g. 10 items, 3 per page: target 4 gives page start min(3, 7) = 3 and end 5; target 9
		// gives start min(7, 7) = 7 and end 9.
		final int viewEndPosition = viewStartPosition + helper.getViewsPerPage() - 1;
		if (viewEndPosition == childPosition) {
			view = targetView;
		} else {
			view = layoutManager.findViewByPosition(viewEndPosition);
		}
		final int stopViewEndLocation;
		if (view != null) {
			stopViewEndLocation = helper.getEnd(view);
		} else {

			final int lastViewOnAdapterPosition = layoutManager.getItemCount() - 1;
			if (lastViewOnAdapterPosition == childPosition) {
				view = targetView;
			} else {
				view = layoutManager.findViewByPosition(viewEndPosition);
			}
			if (view != null) {
				if (lastViewOnAdapterPosition % helper.getViewsPerPage() != 0) {
					stopViewEndLocation = helper.getDecoratedMeasurement(view);
				} else {
					stopViewEndLocation = helper.getEnd(view);
				}
			} else {
				stopViewEndLocation = POINT_NOT_FOUND;
			}
		}

		int start;
		int end;
		// With one edge missing, the other is extended by the helper's total space, so the page is
		// taken to span that much; with both missing only a warning is logged.
		if (startViewStartLocation == POINT_NOT_FOUND && stopViewEndLocation == POINT_NOT_FOUND) {
			Log.w(TAG, "Unable to estimate distance to center");
			start = POINT_NOT_FOUND;
			end = POINT_NOT_FOUND;
		} else if (startViewStartLocation == POINT_NOT_FOUND) {
			start = stopViewEndLocation - helper.getTotalSpace();
			end = stopViewEndLocation;
		} else if (stopViewEndLocation == POINT_NOT_FOUND) {
			start = startViewStartLocation;
			end = start + helper.getTotalSpace();
		} else {
			start = startViewStartLocation;
			end = stopViewEndLocation;
		}

		final int center = start + (end - start) / 2;
		return center - containerCenter;
	}

	/**
	 * With clipToPadding this is the center of the padded area; otherwise it is half of
	 * helper.getEnd().
	 */
	private static int getContainerCenter(RecyclerView.LayoutManager layoutManager,
	                                      OrientationHelper helper) {
		if (layoutManager.getClipToPadding()) {
			return helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
		} else {
			return helper.getEnd() / 2;
		}
	}

	/**
	 * Vertical scrolling is checked first, so a layout manager that scrolls both ways snaps
	 * vertically.
	 */
	@Override
	public View findSnapView(RecyclerView.LayoutManager layoutManager) {
		if (layoutManager.canScrollVertically()) {
			return findCenterView(layoutManager, getVerticalHelper(layoutManager));
		} else if (layoutManager.canScrollHorizontally()) {
			return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
		}
		return null;
	}

	/**
	 * Returns a fractional page for the horizontal axis only, interpolated between the nearest
	 * page centered ahead of the container center and the nearest one behind it. E.g. next page 2
	 * at 30 px and previous page 1 at 90 px give 2 + (1 - 2) * 30 / 120 = 1.75. Returns 0 when
	 * nothing is laid out.
	 */
	public float findPageIndex(RecyclerView.LayoutManager layoutManager) {
		HashMap<Integer, PaginatedSnapHelper.PageDistance> pageDistances =
				findPageDistances(layoutManager, getHorizontalHelper(layoutManager));
		if (pageDistances == null) {
			return 0;
		}
		int nextPage = 0;
		int nextPageDistance = Integer.MAX_VALUE;
		int prevPage = 0;
		int prevPageDistance = Integer.MAX_VALUE;
		for (Map.Entry<Integer, PaginatedSnapHelper.PageDistance> pageDistance : pageDistances.entrySet()) {
			int page = pageDistance.getKey();
			PaginatedSnapHelper.PageDistance distance = pageDistance.getValue();
			if (distance.forward) {
				if (distance.absDistance < nextPageDistance) {
					nextPage = page;
					nextPageDistance = distance.absDistance;
				}
			} else {
				if (distance.absDistance < prevPageDistance) {
					prevPage = page;
					prevPageDistance = distance.absDistance;
				}
			}
		}
		return nextPage + (prevPage - nextPage) *
				((float) nextPageDistance / (nextPageDistance + prevPageDistance));
	}

	/**
	 * A fling moves exactly one page: the result is the item just after or just before the current
	 * page, chosen by the velocity sign on the scrolling axis and flipped for reverse layouts. At
	 * the ends this can be -1 or itemCount.
	 */
	@Override
	public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager,
	                                  int velocityX,
	                                  int velocityY) {
		final int itemCount = layoutManager.getItemCount();
		if (itemCount == 0) {
			return RecyclerView.NO_POSITION;
		}

		final View currentView;
		final OrientationHelper orientationHelper;
		if (layoutManager.canScrollVertically()) {
			orientationHelper = getVerticalHelper(layoutManager);
		} else if (layoutManager.canScrollHorizontally()) {
			orientationHelper = getHorizontalHelper(layoutManager);
		} else {
			orientationHelper = null;
		}
		if (orientationHelper != null) {
			currentView = findCenterView(layoutManager, orientationHelper);
		} else {
			currentView = null;
		}
		if (currentView == null) {
			return RecyclerView.NO_POSITION;
		}

		final int currentPosition = layoutManager.getPosition(currentView);
		if (currentPosition == RecyclerView.NO_POSITION) {
			return RecyclerView.NO_POSITION;
		}


		boolean forwardDirection = layoutManager.canScrollHorizontally() ? (velocityX > 0) : (velocityY > 0);

		boolean reverseLayout = false;
		// The layout counts as reversed when the vector toward the last item points negative on
		// either axis.
		if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
			PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
					.computeScrollVectorForPosition(itemCount - 1);
			if (vectorForEnd != null) {
				reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
			}
		}
		// Forward in adapter order when exactly one of forwardDirection and reverseLayout holds.
		boolean forwardScroll = reverseLayout != forwardDirection;
		// orientationHelper can't be null here, since a null helper leaves currentView null and
		// returns earlier. E.g. 10 items, 3 per page, current 4: viewStart min(3, 7) = 3 and
		// viewStop 5, so a forward fling targets 6 and a backward one targets 2.
		int viewStart = Math.min(currentPosition - currentPosition % orientationHelper.getViewsPerPage(),
				layoutManager.getItemCount() - orientationHelper.getViewsPerPage());
		int viewStop = Math.min(viewStart + orientationHelper.getViewsPerPage() - 1, layoutManager.getItemCount() - 1);

		if (forwardScroll) {
			return viewStop + 1;
		} else {
			return viewStart - 1;
		}
	}

	/**
	 * Slot of an item within its page. The last pageSize items form the final page, counted from
	 * itemCount - pageSize; all others use index % pageSize. E.g. itemCount 10, pageSize 3: index
	 * 5 gives 2, index 6 gives 0, index 8 gives 8 - 7 = 1.
	 */
	public static int calculatePagePosition(int index, int pageSize, int itemCount) {
		int numberOfViewsOnLoopingPage = itemCount - pageSize;
		if (index >= numberOfViewsOnLoopingPage) {
			return index - numberOfViewsOnLoopingPage;
		}
		return index % pageSize;
	}

	/**
	 * Picks the view standing for the page whose center is nearest the container center; null when
	 * no children are laid out or the helper is null.
	 */
	private static View findCenterView(RecyclerView.LayoutManager layoutManager,
	                                   OrientationHelper helper) {
		HashMap<Integer, PaginatedSnapHelper.PageDistance> pageDistances =
				findPageDistances(layoutManager, helper);
		if(pageDistances == null) {
			return null;
		}

		View closestView = null;
		int closestDistance = Integer.MAX_VALUE;

		for (PaginatedSnapHelper.PageDistance pageDistance : pageDistances.values()) {
			if (pageDistance.absDistance < closestDistance) {
				closestDistance = pageDistance.absDistance;
				closestView = pageDistance.view;
			}
		}
		return closestView;
	}

	/**
	 * Maps each page number to the laid-out child whose estimated page center is closest to the
	 * container center, together with that distance and whether the center lies past the container
	 * center.
	 */
	private static HashMap<Integer, PageDistance> findPageDistances(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
		if(helper == null) {
			return null;
		}
		final int childCount = layoutManager.getChildCount();
		if (childCount == 0) {
			return null;
		}
		final int containerCenter = getContainerCenter(layoutManager, helper);

		HashMap<Integer, PaginatedSnapHelper.PageDistance> pageDistances = new HashMap<>();

		for (int index = 0; index < childCount; index++) {
			View child = layoutManager.getChildAt(index);
			int viewIndex = layoutManager.getPosition(child);
			int childWithinViewPageIndex =
					calculatePagePosition(viewIndex, helper.getViewsPerPage(), layoutManager.getItemCount());
			// Each child estimates its page center from its own position, assuming equal-sized
			// views: e.g. 3 per page, child in slot 1, start 200, size 100 gives fraction 0.5 and
			// center 250.
			float fraction = (helper.getViewsPerPage()/2.0f - childWithinViewPageIndex);
			int centerPointOnViewPage = helper.getStart(child) + Math.round(helper.getDecoratedMeasurement(child) * fraction);

			int distToCenter = Math.abs(centerPointOnViewPage - containerCenter);
			// The last viewsPerPage items all map to the final page: with 10 items and 3 per page,
			// items 7 to 9 use index 9 and land on page 3, while item 6 is on page 2.
			int slicedViewIndex =
					viewIndex >= layoutManager.getItemCount() - helper.getViewsPerPage() ?
					layoutManager.getItemCount() - 1 : viewIndex;
			int page =
					slicedViewIndex / helper.getViewsPerPage();

			PaginatedSnapHelper.PageDistance pageDistance = pageDistances.get(page);
			// Keeps only the closest child for each page.
			if(pageDistance == null || pageDistance.absDistance > distToCenter) {
				pageDistances.put(page, new PageDistance(child, distToCenter, centerPointOnViewPage > containerCenter));
			}
		}
		return pageDistances;
	}

	/**
	 * Rebuilt whenever the layout manager changes, so a helper never measures against a different
	 * layout manager.
	 */
	private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
		if (mVerticalHelper == null || mVerticalHelper.layoutManager != layoutManager) {
			mVerticalHelper =
					PaginatedSnapHelper.OrientationHelperWrapper.createVerticalHelperWrapped(viewsPerPage,
							layoutManager);
		}
		return mVerticalHelper.orientationHelper;
	}

	private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
		if (mHorizontalHelper == null || mHorizontalHelper.layoutManager != layoutManager) {
			mHorizontalHelper =
					PaginatedSnapHelper.OrientationHelperWrapper.createHorizontalHelperWrapped(viewsPerPage,
							layoutManager);
		}
		return mHorizontalHelper.orientationHelper;
	}

	/**
	 * Pairs a helper with the layout manager it was built for; the getters compare that layout
	 * manager to decide whether to rebuild.
	 */
	private static class OrientationHelperWrapper {

		private final OrientationHelper orientationHelper;

		private final RecyclerView.LayoutManager layoutManager;

		private OrientationHelperWrapper(
				OrientationHelper helperToWrap,
				RecyclerView.LayoutManager layoutManager) {
			this.orientationHelper = helperToWrap;
			this.layoutManager = layoutManager;
		}

		private static PaginatedSnapHelper.OrientationHelperWrapper createVerticalHelperWrapped(
				ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
			return new PaginatedSnapHelper.OrientationHelperWrapper(
					OrientationHelper.createVerticalHelper(viewsPerPage, layoutManager),
					layoutManager);
		}

		private static OrientationHelperWrapper createHorizontalHelperWrapped(
				ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
			return new PaginatedSnapHelper.OrientationHelperWrapper(
					OrientationHelper.createHorizontalHelper(viewsPerPage, layoutManager),
					layoutManager);
		}
	}

	/**
	 * One page's representative view, its absolute distance to the container center, and whether
	 * its center lies past that center.
	 */
	private static class PageDistance {
		private final View view;
		private final int absDistance;
		private final boolean forward;

		private PageDistance(View view, int absDistance, boolean forward) {
			this.view = view;
			this.absDistance = absDistance;
			this.forward = forward;
		}
	}
}
