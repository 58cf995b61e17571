package cynelia.com.occasio.ui.dialog;

/**
 * What happened in a dialog: a button (OK, NEUTRAL, CANCEL) with the ReviewFactory of the dialog's
 * activity, or a selected list item with its index.
 */
public class DialogEvent {
    public enum DialogEventType { OK, NEUTRAL, CANCEL, ITEM_SELECTED }

    public final DialogEventType type;
    /**
     * -1 for button events.
     */
    public final int index;
    /**
     * Null for item selections.
     */
    public final ReviewFactory reviewFactory;

    public DialogEvent(DialogEventType type, ReviewFactory reviewFactory) {
        this.type = type;
        this.index = -1;
        this.reviewFactory = reviewFactory;
    }

    public DialogEvent(DialogEventType type, int index) {
        this.type = type;
        this.index = index;
        this.reviewFactory = null;
    }
}
