package cynelia.com.occasio.api.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Binds a Handler to the constructing thread's Looper (or the main Looper when that thread has
 * none) so callbacks can be delivered back to that thread.
 */
public class HandlerBase {
	private final Handler handler;

	protected HandlerBase() {
		// A thread without a Looper has its callbacks delivered on the main thread instead.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		handler = new Handler(looper);
	}

	public Handler getHandler() {
		return handler;
	}

	protected void postRunnable(Runnable runnable) {
		// Already on the handler's thread, so run directly without a post.
		if (handler.getLooper() == Looper.myLooper()) {
			runnable.run();
		} else {
			boolean success = handler.post(runnable);
			// post returns false when the looper is quitting; the runnable then runs on the
			// current thread.
			if (!success) {
				Log.w(getClass().getSimpleName(), "Warining! Callback maybe running on non-constructor thread!!!");
				runnable.run();
			}
		}
	}
}
