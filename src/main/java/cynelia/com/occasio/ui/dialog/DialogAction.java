/*
 * Carries one dialog button, its label and destructive flag, across the intent that starts the
 * dialog activity by writing both to a Parcel and rebuilding them from it.
 */
package cynelia.com.occasio.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a dialog: its label, and whether it stands for a destructive choice.
 */
public class DialogAction implements Parcelable {
    public static final Creator<DialogAction> CREATOR = new Creator<DialogAction>() {
        @Override
        public DialogAction createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them, label then flag, and any
            // nonzero byte counts as destructive.
            return new DialogAction(in.readString(), in.readByte() != 0);
        }

        @Override
        public DialogAction[] newArray(int size) {
            return new DialogAction[size];
        }
    };

    private final String label;
    private final boolean isDestructive;

    public DialogAction(String label) {
        this(label, false);
    }

    public DialogAction(String label, boolean isDestructive) {
        this.label = label;
        this.isDestructive = isDestructive;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDestructive() {
        return isDestructive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // The flag travels as one byte: 1 for destructive, 0 otherwise.
        dest.writeByte((byte) (isDestructive ? 1 : 0));
    }
}
