/*
 * Shows an alert or single-choice dialog described by the launching intent's extras, then reports
 * the user's choice to a listener found by integer id in a registry. onCreate picks the dialog
 * kind from DIALOG_TYPE. Each show method adds only the buttons whose action extras are present,
 * and every button dismisses the dialog and finishes the activity after notifying. A list pick
 * notifies without finishing unless DISMISS_UPON_SELECTION is set.
 */
package cynelia.com.occasio.ui.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cynelia.com.occasio.ui.DelegateActivity;

public class DialogActivity extends DelegateActivity {
    /**
     * Title and message come from ARGS_TITLE and ARGS_MSG; the positive, neutral and negative
     * buttons send OK, NEUTRAL and CANCEL events, and each action is used only for its label.
     */
    private void showAlertDialog(final Bundle arguments) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(arguments.getString("ARGS_TITLE")).setMessage(arguments.getString("ARGS_MSG"));
        DialogAction action = arguments.getParcelable("POSITIVE_ACTION");
        if(action != null) {
            builder.setPositiveButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.OK, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        action = arguments.getParcelable("NEUTRAL_ACTION");
        if(action != null) {
            builder.setNeutralButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.NEUTRAL, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        action = arguments.getParcelable("NEGATIVE_ACTION");
        if(action != null) {
            builder.setNegativeButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.CANCEL, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        builder.create();
        // Back presses and outside touches cannot close the dialog, so it closes only through a
        // button; with no action extras it shows no buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void showSingleChoiceDialog(final Bundle arguments) {
        // Read as a byte flag; a missing key reads as 0, which keeps the dialog open after a pick.
        final boolean dismissUponSelection = arguments.getByte("DISMISS_UPON_SELECTION") != 0;
        final String[] choices = arguments.getStringArray("ARGS_CHOICES");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(arguments.getString("ARGS_TITLE"));
        DialogAction action = arguments.getParcelable("POSITIVE_ACTION");
        if(action != null) {
            builder.setPositiveButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.OK, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        action = arguments.getParcelable("NEUTRAL_ACTION");
        if(action != null) {
            builder.setNeutralButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.NEUTRAL, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        action = arguments.getParcelable("NEGATIVE_ACTION");
        if(action != null) {
            builder.setNegativeButton(action.getLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finishWithEvent(DialogEvent.DialogEventType.CANCEL, arguments.getInt("ARGS_LISTENER"));
                        }
                    });
        }
        // ARGS_CURRENT_SELECTION gives the preselected index; if the key is absent Bundle.getInt
        // returns 0, so the first item is checked.
        builder.setSingleChoiceItems(choices, arguments.getInt("ARGS_CURRENT_SELECTION"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dismissUponSelection) {
                            dialog.dismiss();
                        }
                        // The event carries the picked index which, and the listener id is read
                        // from the same arguments bundle at click time.
                        notifyChoiceSelected(DialogEvent.DialogEventType.ITEM_SELECTED, which, arguments.getInt("ARGS_LISTENER"), dismissUponSelection);
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * If a listener is registered under the id, it gets an event carrying a ReviewFactory bound to
     * this activity; finish runs whether or not a listener was found.
     */
    private void finishWithEvent(DialogEvent.DialogEventType eventType, final int listenerId) {
        final DialogListener listener = DialogListener.DialogListenerRegistry.getInstance().getListener(listenerId);
        if(listener != null) {
            final ReviewFactory reviewFactory = new ReviewFactory(this);
            listener.onEvent(new DialogEvent(eventType, reviewFactory));
        }
        finish();
    }

    /**
     * Unlike finishWithEvent, the event carries the chosen index instead of a ReviewFactory, and
     * the activity finishes only when finish is true, matching the dialog's own dismiss.
     */
    private void notifyChoiceSelected(DialogEvent.DialogEventType eventType, int choice, final int listenerId, boolean finish) {
        final DialogListener listener = DialogListener.DialogListenerRegistry.getInstance().getListener(listenerId);
        if(listener != null) {
            listener.onEvent(new DialogEvent(eventType, choice));
        }
        if(finish) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every release except API 26, where the requested orientation is
        // left unchanged.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A touch outside the dialog area does not finish the activity.
        setFinishOnTouchOutside(false);
        final Bundle arguments = getIntent().getExtras();
        if(arguments != null) {
            // A DIALOG_TYPE other than the two handled values, or an intent with no extras, shows
            // no dialog.
            String dialogType = arguments.getString("DIALOG_TYPE");
            if(dialogType != null) {
                if (dialogType.equals("SINGLE_CHOICE_DIALOG")) {
                    showSingleChoiceDialog(arguments);
                } else if (dialogType.equals("ALERT_DIALOG")) {
                    showAlertDialog(arguments);
                }
            }
        }

    }
}
