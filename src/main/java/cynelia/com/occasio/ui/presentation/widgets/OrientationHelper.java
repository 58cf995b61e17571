package cynelia.com.occasio.ui.presentation.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

/**
 * The measures of one scrolling axis of a layout manager (androidx's OrientationHelper), together
 * with the number of views that make up one page.
 */
public class OrientationHelper {

	private final androidx.recyclerview.widget.OrientationHelper helper;
	private final int viewsPerPage;

	private OrientationHelper(androidx.recyclerview.widget.OrientationHelper helper, int viewsPerPage) {
		this.helper = helper;
		this.viewsPerPage = viewsPerPage;
	}

	/** @param viewsPerPage the columns and rows of one page */
	public static OrientationHelper createVerticalHelper(ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
		return new OrientationHelper(androidx.recyclerview.widget.OrientationHelper.createVerticalHelper(layoutManager),
				viewsPerPage.getColumnSize() * viewsPerPage.getRowSize());
	}

	/** @param viewsPerPage the columns and rows of one page */
	public static OrientationHelper createHorizontalHelper(ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
		return new OrientationHelper(androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(layoutManager),
				viewsPerPage.getColumnSize() * viewsPerPage.getRowSize());
	}

	public int getViewsPerPage() {
		return viewsPerPage;
	}

	/** The start of the view, its decorations included. */
	public int getStart(View view) {
		return helper.getDecoratedStart(view);
	}

	/** The end of the view, its decorations included. */
	public int getEnd(View view) {
		return helper.getDecoratedEnd(view);
	}

	/** The end of the layout manager's space. */
	public int getEnd() {
		return helper.getEnd();
	}

	public int getDecoratedMeasurement(View view) {
		return helper.getDecoratedMeasurement(view);
	}

	public int getTotalSpace() {
		return helper.getTotalSpace();
	}

	public int getStartAfterPadding() {
		return helper.getStartAfterPadding();
	}
}
