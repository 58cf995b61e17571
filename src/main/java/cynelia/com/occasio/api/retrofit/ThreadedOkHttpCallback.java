/*
 * OkHttp callback that processes a response on the calling thread with onAsyncResponse and
 * delivers the result or failure on the handler thread of its constructor. A 202 response is
 * closed, and the call is cloned and re-queued through Firebase performance monitoring after the
 * Retry-After delay.
 */
package cynelia.com.occasio.api.retrofit;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ThreadedOkHttpCallback<T> extends HandlerBase implements Callback {
	public abstract T onAsyncResponse(Call call, Response response) throws IOException;
	public abstract void onThreadedFailure(Call call, IOException e);
	public abstract void onThreadedResponse(T response);

	@Override
	public void onFailure(final Call call, final IOException e) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				onThreadedFailure(call, e);
			}
		});
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		if (response.code() == 202) {//accepted, retry later
			// The retry reuses this same callback, so 202 handling repeats until another status
			// arrives; without the header the delay is 10 s.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FirebasePerfOkHttpClient.enqueue(call.clone(), ThreadedOkHttpCallback.this);
				}
			}, RetryUtils.parseRetryAfter(response.headers().get("Retry-After")));
			response.close();
		} else {
			// An IOException thrown here is passed on to onThreadedFailure.
			final T async_response;
			try {
				async_response = onAsyncResponse(call, response);
			} catch (IOException e) {
				onFailure(call, e);
				return;
			}

			postRunnable(new Runnable() {
				@Override
				public void run() {
					onThreadedResponse(async_response);
				}
			});
		}
	}
}
