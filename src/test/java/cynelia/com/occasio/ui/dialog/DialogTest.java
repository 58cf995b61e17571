package cynelia.com.occasio.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.ui.UiTestApp;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Dialogs shown through DialogPresenter in DialogActivity, their events reported to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class DialogTest {
    private final List<DialogEvent> events = new ArrayList<>();

    private DialogActivity show(Intent intent) {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aButtonIsReportedAndTheHandlerLetGo() {
        DialogListener.DialogEventHandler handler = new DialogListener.DialogEventHandler() {
            @Override
            public void onEvent(DialogEvent event) {
                super.onEvent(event);
                events.add(event);
            }
        };
        DialogPresenter.showDialog(RuntimeEnvironment.getApplication(), handler, "Title", "Message",
                new DialogAction("Yes"), new DialogAction("No"));
        Intent intent = nextStarted();
        DialogActivity activity = show(intent);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(DialogEvent.DialogEventType.CANCEL, events.get(0).type);
        assertTrue(activity.isFinishing());
        assertNull(DialogListener.DialogListenerRegistry.getInstance().getListener(intent.getIntExtra("ARGS_LISTENER", -1)));
    }

    @Test
    public void aSelectedItemIsReportedWithItsIndex() {
        DialogListener listener = new DialogListener.CallbackDialogListener() {
            @Override
            public void onEvent(DialogEvent event) {
                events.add(event);
            }
        };
        DialogPresenter.showSelectionDialog(RuntimeEnvironment.getApplication(), listener, "Pick",
                new String[]{"One", "Two"}, 0, true);
        DialogActivity activity = show(nextStarted());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        idle();

        assertEquals(DialogEvent.DialogEventType.ITEM_SELECTED, events.get(0).type);
        assertEquals(1, events.get(0).index);
        assertTrue(activity.isFinishing());
    }
}
