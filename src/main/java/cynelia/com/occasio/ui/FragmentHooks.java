/*
 * Gives one static hook per FragmentListener callback, taking the listener and, for create and
 * save-state, the bundle; every body is empty, so a call has no effect.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;

public final class FragmentHooks {
	public static void onFragmentAttach(DelegateFragment.FragmentListener listener) {}

	public static void onFragmentCreate(DelegateFragment.FragmentListener listener, Bundle bundle) {}

	public static void onFragmentStart(DelegateFragment.FragmentListener listener) {}

	public static void onFragmentResume(DelegateFragment.FragmentListener listener) {}

	public static void onFragmentPause(DelegateFragment.FragmentListener listener) {}

	/**
	 * The annotation only silences an IDE warning about the empty body and has no runtime effect.
	 */
	@SuppressWarnings("EmptyMethod")
	public static void onFragmentSaveState(DelegateFragment.FragmentListener listener, Bundle bundle) {}

	@SuppressWarnings("EmptyMethod")
	public static void onFragmentStop(DelegateFragment.FragmentListener listener) {}

	@SuppressWarnings("EmptyMethod")
	public static void onFragmentDestroy(DelegateFragment.FragmentListener listener) {}

	@SuppressWarnings("EmptyMethod")
	public static void onFragmentDetach(DelegateFragment.FragmentListener listener) {}

	@SuppressWarnings("EmptyMethod")
	public static void onFragmentLowMemory(DelegateFragment.FragmentListener listener) {}

}
