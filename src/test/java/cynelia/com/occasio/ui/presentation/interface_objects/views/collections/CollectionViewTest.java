/*
 * Opens grid interfaces over the rides of the lists bundle and checks what the paged grid shows.
 * Visible cells are found by geometry and their texts gathered recursively. The indicator's
 * private page fields are read by reflection. Tests scroll the RecyclerView and idle the main
 * looper so layout and posted work settle before asserting. Clicks, the Scrollable scrollToTop
 * call, a footer row, gap layout and auto-scroll are each checked against the grid's current
 * position or the intent started next.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ListsTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionView;
import cynelia.com.occasio.ui.presentation.widgets.CirclePageIndicator;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A grid over the five rides of the bundle, paged horizontally two cells a page, with a page
 * indicator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ListsTestApp.class)
public class CollectionViewTest {

    /**
     * UiTestApp.resetModals runs before each test, so a test does not start from modal state an
     * earlier one left in UiTestApp.
     */
    @Before
    public void setUp() {
        UiTestApp.resetModals();
    }

    /**
     * Only cells overlapping the grid's width count. A cell is kept when its right edge is past 0
     * and its left edge is before the width. With a width of 1080, a cell at left 1080 on the next
     * page is skipped.
     */
    private static List<String> shownCells(ConfigurableRecyclerView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getRight() > 0 && cell.getLeft() < grid.getWidth()) collectTexts(cell, texts);
        }
        return texts;
    }

    /**
     * Gathers TextView texts depth-first in child order; views that are neither TextViews nor
     * ViewGroups add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Reads a private CirclePageIndicator field by name through reflection and widens it via
     * Number, so int and float fields both compare as float. A renamed field fails with
     * NoSuchFieldException.
     */
    private static float indicator(ModalActivity modal, String field) throws ReflectiveOperationException {
        Field f = CirclePageIndicator.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((Number) f.get(modal.findViewById(ViewIds.page_indicator))).floatValue();
    }

    @Test
    public void cellsFillThePagesAndASelectRunsTheCellsAction() throws Exception {
        ModalActivity modal = open(13);
        ConfigurableRecyclerView grid = modal.findViewById(ViewIds.config_recycler_v);

        // Five rides at two cells a page make pages of 2, 2 and 1, which is why the indicator
        // expects a page count of 3.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(asList("Big Wheel", "Log Flume"), shownCells(grid));
        assertEquals(3, indicator(modal, "mPagerCount"), 0);

        ArrayList<View> found = new ArrayList<>();
        // Cells are matched by content description, and the first match is clicked; an empty
        // result would throw IndexOutOfBoundsException.
        grid.findViewsWithText(found, "Log Flume", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertEquals("https://example.com/log-flume", nextStarted().getDataString());
    }

    @Test
    public void aPageChangeMovesTheIndicatorAndScrollToTopGoesBack() throws Exception {
        ModalActivity modal = open(13);
        ConfigurableRecyclerView grid = modal.findViewById(ViewIds.config_recycler_v);

        // Scrolling by exactly the grid's width turns one page. Position 2 is the first cell of
        // page two, after positions 0 and 1 on page one, and the indicator's zero-based page is 1.
        grid.scrollBy(grid.getWidth(), 0);
        idle();
        assertEquals(2, grid.getCurrentPosition());
        assertEquals(asList("Coaster", "Carousel"), shownCells(grid));
        assertEquals(1, indicator(modal, "mCurrentPage"), 0.01);

        // The CollectionView is reached as the grid's grandparent, so this cast depends on the
        // grid being nested exactly two levels inside it.
        CollectionView view = (CollectionView) grid.getParent().getParent();
        ((Scroll.Scrollable) view.getProperties()).scrollToTop();
        idle();
        assertEquals(0, grid.getCurrentPosition());
    }

    @Test
    public void aFooterFollowsTheCellsOnARowOfItsOwn() {
        ConfigurableRecyclerView grid = open(15).findViewById(ViewIds.config_recycler_v);
        // Six items are five ride cells plus the footer at position 5.
        assertEquals(6, grid.getAdapter().getItemCount());

        // Scrolling ten grid heights overshoots the end, so the last row is laid out.
        // findViewByPosition returns null for a position that is not laid out.
        grid.scrollBy(0, 10 * grid.getHeight());
        idle();
        View footer = grid.getLayoutManager().findViewByPosition(5);
        List<String> texts = new ArrayList<>();
        collectTexts(footer, texts);
        assertEquals(asList("End of rides"), texts);
        // A footer as wide as the grid shows it spans every column rather than sharing a row with
        // cells.
        assertEquals(grid.getWidth(), footer.getWidth());
    }

    @Test
    public void aSingleColumnWithFilledGapsAndNoOuterGapsShowsItsCells() {
        ConfigurableRecyclerView grid = open(17).findViewById(ViewIds.config_recycler_v);

        assertEquals(5, grid.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        collectTexts(grid.getChildAt(0), texts);
        assertEquals(asList("Big Wheel"), texts);
    }

    @Test
    public void sizedColumnsWithFilledGapsShowGapsBetweenTheirCells() {
        ConfigurableRecyclerView grid = open(41).findViewById(ViewIds.config_recycler_v);

        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // first.getLeft() is the leading outer gap. The gap between the two cells and the trailing
        // gap must both equal it, so all three gaps are the same size.
        assertEquals(first.getLeft(), second.getLeft() - first.getRight());
        assertEquals(first.getLeft(), grid.getWidth() - second.getRight());
    }

    @Test
    public void autoScrollTurnsToTheNextPage() {
        ConfigurableRecyclerView grid = open(16).findViewById(ViewIds.config_recycler_v);

        // Advancing the main looper clock by two seconds runs the delayed posts of the
        // auto-scroll. The assertions expect exactly one page turned in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, grid.getCurrentPosition());
        assertEquals(asList("Coaster", "Carousel"), shownCells(grid));
    }
}
