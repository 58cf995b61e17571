package androidx.fragment.app;

import android.os.Bundle;

/**
 * Opens the package-private Fragment.SavedState(Bundle) constructor, so that PushFragment can seed
 * a fragment's initial saved state with a bundle of its own.
 */
public class FragmentSavedState extends Fragment.SavedState {
    public FragmentSavedState(Bundle state) {
        super(state);
    }
}
