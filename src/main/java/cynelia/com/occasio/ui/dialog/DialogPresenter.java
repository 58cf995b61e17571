package cynelia.com.occasio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shows dialogs in DialogActivity. The positive, neutral and negative actions become the buttons
 * that report OK, NEUTRAL and CANCEL; a null action leaves its button out.
 */
public final class DialogPresenter {
    private DialogPresenter() {}

    public static void showDialog(Context context, DialogListener listener, String title, String message, DialogAction ok) {
        showDialog(context, listener, title, message, ok, null, null);
    }

    public static void showDialog(Context context, DialogListener listener, String title, String message, DialogAction positive, DialogAction negative) {
        showDialog(context, listener, title, message, positive, null, negative);
    }

    public static void showDialog(Context context, DialogListener listener, String title, String message, DialogAction positive, DialogAction neutral, DialogAction negative) {
        Intent intent = createIntent(context, listener, "ALERT_DIALOG", title, positive, neutral, negative)
                .putExtra("ARGS_MSG", message);
        context.startActivity(intent);
    }

    public static void showSelectionDialog(Context context, DialogListener listener, String title, String[] options, int selected, boolean dismissUponSelection) {
        showSelectionDialog(context, listener, title, options, selected, null, null, null, dismissUponSelection);
    }

    /**
     * Each selected item is reported as ITEM_SELECTED with its index; the dialog closes on the
     * selection only when dismissUponSelection is set.
     */
    public static void showSelectionDialog(Context context, DialogListener listener, String title, String[] options, int selected, DialogAction positive, DialogAction neutral, DialogAction negative, boolean dismissUponSelection) {
        Intent intent = createIntent(context, listener, "SINGLE_CHOICE_DIALOG", title, positive, neutral, negative)
                .putExtra("ARGS_CHOICES", options)
                .putExtra("ARGS_CURRENT_SELECTION", selected)
                .putExtra("DISMISS_UPON_SELECTION", (byte) (dismissUponSelection ? 1 : 0));
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, DialogListener listener, String type, String title, DialogAction positive, DialogAction neutral, DialogAction negative) {
        Intent intent = new Intent(context, DialogActivity.class)
                .putExtra("DIALOG_TYPE", type)
                .putExtra("ARGS_TITLE", title)
                .putExtra("POSITIVE_ACTION", positive)
                .putExtra("NEUTRAL_ACTION", neutral)
                .putExtra("NEGATIVE_ACTION", negative)
                .putExtra("ARGS_LISTENER", DialogListener.DialogListenerRegistry.getInstance().register(listener));
        // Started from the application or a service there is no task to join.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
