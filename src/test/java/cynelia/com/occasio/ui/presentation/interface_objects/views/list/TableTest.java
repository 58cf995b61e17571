/*
 * Checks table interfaces over the "Saved" user collection, which is reset to three rides before
 * every test. Titles are read from laid-out rows, while names are read straight from the
 * collection, so each test checks both the view and the data. A swipe is simulated through the
 * adapter's onItemDismiss. Its confirmation runs in a DialogActivity that the test starts itself
 * from the intent the app emitted. Drags are replayed as raw touch events in the list's
 * coordinates.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ListsTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A table over the user collection "Saved" (three rides): its cells, a select, a swipe to delete
 * with its dialog, a drag to reorder; and a table over an empty collection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ListsTestApp.class)
public class TableTest {

    /**
     * Reset in setUp, so deletions or reorders in one test do not carry into the next.
     */
    private UserRecordCollection saved;

    @Before
    public void setUp() {
        UiTestApp.resetModals();
        Schema schema = BaseOccasioApplication.getSchema();
        saved = (UserRecordCollection) schema.getCollection("Saved");
        // setAll replaces the contents with rides 1, 2 and 3 in that order, which gives the
        // expected order Big Wheel, Log Flume, Coaster.
        saved.setAll(asList(schema.getRecord("Ride", 1), schema.getRecord("Ride", 2), schema.getRecord("Ride", 3)));
    }

    private static RecyclerView cells(ModalActivity modal) {
        return modal.findViewById(ViewIds.collection_cell_holder);
    }

    /**
     * Lists only the rows currently laid out, in child order. Each row must have a cell_title_tv,
     * or the cast chain throws.
     */
    private static List<String> titles(RecyclerView cells) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++)
            titles.add(((TextView) cells.getChildAt(i).findViewById(ViewIds.cell_title_tv)).getText().toString());
        return titles;
    }

    /**
     * Reads the collection's values rather than the view. The casts assume every value is a Record
     * whose name attribute is Text.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (Type.Any ride : saved.staticValues(DefaultUpdatables.INSTANCE).getValues())
            names.add(((Text) ((Record) ride).getAttribute("name", DefaultUpdatables.INSTANCE)).getText());
        return names;
    }

    @Test
    public void cellsShowTheCollectionAndASelectRunsTheCellsAction() {
        ModalActivity modal = open(11);
        RecyclerView cells = cells(modal);

        assertEquals(asList("Big Wheel", "Log Flume", "Coaster"), titles(cells));
        assertEquals("Saved rides", ((TextView) modal.findViewById(ViewIds.section_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(ViewIds.checkmark).getVisibility());

        cells.getChildAt(1).performClick();
        assertEquals("https://example.com/log-flume", nextStarted().getDataString());
    }

    @Test
    public void swipeToDeleteAsksAndThenRemovesTheRecord() {
        ModalActivity modal = open(11);
        RecyclerView cells = cells(modal);
        RecycleListGroup.RecyclerGroupAdapter adapter = (RecycleListGroup.RecyclerGroupAdapter) cells.getAdapter();
        // Calling onItemDismiss does what a completed swipe on row 1 does, without a gesture.
        adapter.onItemDismiss(1);
        AlertDialog dialog = dialog();
        // Cancelling first shows the negative button leaves the record in place. The second
        // dismiss below targets the same position 1, still Log Flume, and confirms.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(asList("Big Wheel", "Log Flume", "Coaster"), savedNames());

        adapter.onItemDismiss(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asList("Big Wheel", "Coaster"), savedNames());
        assertEquals(asList("Big Wheel", "Coaster"), titles(cells));
        // The deleted action's URL is started only after the removal, so it is the next intent
        // after the dialog's.
        assertEquals("https://example.com/deleted", nextStarted().getDataString());
    }

    /**
     * The confirmation is not shown in the modal. The app starts a DialogActivity, and this builds
     * that activity from the next started intent, runs it to resumed, idles, and takes
     * Robolectric's latest dialog. The call fails if the next intent is not that one.
     */
    private static AlertDialog dialog() {
        Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Drags the first row by its handle down past the second, as ItemTouchHelper sees it (staying off
     * the list's edge, where it would scroll on every frame).
     */
    @Test
    public void dragByTheHandleMovesTheRecordInTheCollection() {
        ModalActivity modal = open(11);
        RecyclerView cells = cells(modal);
        View handle = cells.getChildAt(0).findViewById(ViewIds.handle);
        assertEquals(View.VISIBLE, handle.getVisibility());

        // Touches are dispatched to the list, so the handle's centre is converted from window
        // coordinates to the list's own by subtracting the list's window origin.
        int[] list = new int[2], at = new int[2];
        cells.getLocationInWindow(list);
        handle.getLocationInWindow(at);
        float x = at[0] - list[0] + handle.getWidth() / 2f, y = at[1] - list[1] + handle.getHeight() / 2f;
        int rowHeight = cells.getChildAt(0).getHeight();
        touch(cells, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of a quarter row each add up to 1.25 rows. With a row height of 100, y grows
        // by 25 up to 125, past the second row's middle, with idles in between so the drag helper
        // can react.
        for (int step = 1; step <= 5; step++) {
            touch(cells, MotionEvent.ACTION_MOVE, x, y + step * rowHeight / 4f);
            idle();
        }
        // Lifting at the last moved point ends the drag; the collection must then hold Log Flume
        // first and the reordered action's URL must be started.
        touch(cells, MotionEvent.ACTION_UP, x, y + 5 * rowHeight / 4f);
        idle();

        assertEquals(asList("Log Flume", "Big Wheel", "Coaster"), savedNames());
        assertEquals("https://example.com/reordered", nextStarted().getDataString());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with meta state
     * 0, and recycles it once dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aCellHiddenByItsVisibleBindingLeavesTheOthersInOrder() {
        RecyclerView cells = cells(open(18));

        // The hidden cell is left out of the adapter's count, not just made invisible, so the
        // other two keep their order at positions 0 and 1.
        assertEquals(2, cells.getAdapter().getItemCount());
        assertEquals(asList("Log Flume", "Coaster"), titles(cells));
    }

    @Test
    public void cellsWithoutDeleteOrReorderFlagsShowWithoutAHandle() {
        ModalActivity modal = open(19);
        RecyclerView cells = cells(modal);
        assertEquals(asList("Big Wheel", "Log Flume", "Coaster"), titles(cells));
        // GONE rather than INVISIBLE, so the handle takes no space in the row.
        assertEquals(View.GONE, cells.getChildAt(0).findViewById(ViewIds.handle).getVisibility());
    }

    @Test
    public void anEmptyCollectionShowsNoCells() {
        ModalActivity modal = open(12);
        assertEquals(0, cells(modal).getAdapter().getItemCount());
        assertEquals(0, cells(modal).getChildCount());
        // With no records the section title is GONE as well as the rows.
        assertEquals(View.GONE, modal.findViewById(ViewIds.section_title_tv).getVisibility());
    }
}
