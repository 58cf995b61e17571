/*
 * Splits a Retrofit callback into work on the calling thread and delivery on the thread that built
 * the callback through HandlerBase. onResponse routes successful bodies and error bodies to the
 * two onAsync methods, re-queues a clone on 202 and posts the results. Parse errors from those
 * methods become failures. Parent lets one request serve several Child listeners, each getting
 * results on its own constructor thread before the list is cleared. RetryingCallback re-enqueues
 * failed calls a fixed number of times.
 */
package cynelia.com.occasio.api.retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that processes the response on the calling thread and delivers the results
 * on the thread that created the callback
 */
public abstract class ThreadedRetrofitCallback<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful extends ErrorResponse> extends HandlerBase implements Callback<CallResponseSuccessful> {
	protected ThreadedRetrofitCallback() {
		super();
	}

	public abstract AsyncResponseSuccessful onAsyncResponseSuccessful(CallResponseSuccessful call_success) throws IOException, JSONException; // runs on the calling thread
	public abstract AsyncResponseUnsuccessful onAsyncResponseUnsuccessful(int error_code, ResponseBody error_body) throws IOException, JSONException; // runs on the calling thread

	public abstract void onThreadedFailure(Call<CallResponseSuccessful> call, Throwable t);
	public abstract void onThreadedResponseSuccessful(AsyncResponseSuccessful successful_response);
	public abstract void onThreadedResponseUnsuccessful(AsyncResponseUnsuccessful unsuccessful_response);

	/**
	 * Pass the failure on to the handler thread
	 *
	 * @param call call object for cloning
	 */
	@Override
	public final void onFailure(final Call<CallResponseSuccessful> call, final Throwable t) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				onThreadedFailure(call, t);
			}
		});
	}

	/**
	 * Process the response on the calling thread and post the result to the handler thread;
	 * a 202 response is retried after the Retry-After delay
	 *
	 * @param call call object for cloning
	 * @param response the response
	 */
	@Override
	public final void onResponse(final Call<CallResponseSuccessful> call, final Response<CallResponseSuccessful> response) {
		try {
			if (response.isSuccessful()) {
				// Retrofit counts 202 as successful, so it has to be caught inside the success
				// branch; its body is never passed to onAsyncResponseSuccessful.
				if (response.code() == 202) {//accepted, retry later
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The clone reuses this callback, so a Parent keeps its children
							// across the retry.
							call.clone().enqueue(ThreadedRetrofitCallback.this);
						}
					}, RetryUtils.parseRetryAfter(response.headers().get("Retry-After")));
				} else {
					final AsyncResponseSuccessful successful_response = onAsyncResponseSuccessful(response.body());
					postRunnable(new Runnable() {
						@Override
						public void run() {
							onThreadedResponseSuccessful(successful_response);
						}
					});
				}
			} else {
				// Any non-2xx status comes here, for example a 404 with the server's error body.
				final AsyncResponseUnsuccessful error_response = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseUnsuccessful(error_response);
					}
				});
			}
		} catch (IOException | JSONException e) {
			// Exceptions from either onAsync method go through onFailure, so they reach
			// onThreadedFailure on the handler thread in the same way as network failures.
			onFailure(call, e);
		}
	}

	public static abstract class Parent<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful extends ErrorResponse> extends ThreadedRetrofitCallback<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> {
		/**
		 * Children added after a delivery wait for the next delivery, since each delivery clears
		 * this list.
		 */
		private final List<Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful>> children = new ArrayList<>();

		protected Parent() {
			super();
		}

		public void add(Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> child) {
			children.add(child);
		}

		/**
		 * This runs on the Parent's handler thread; each child reposts to its own thread, so
		 * children built on other threads get their results there.
		 */
		@Override
		public void onThreadedFailure(Call<CallResponseSuccessful> call, Throwable t) {
			for (Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> child : children) {
				child.onFailure(call, t);
			}
			// Clearing means each added child receives one result and is then dropped.
			children.clear();
		}

		@Override
		public void onThreadedResponseSuccessful(AsyncResponseSuccessful successful_response) {
			for (Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> child : children) {
				child.onResponseSuccessful(successful_response);
			}
			children.clear();
		}

		@Override
		public void onThreadedResponseUnsuccessful(AsyncResponseUnsuccessful error_response) {
			for (Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> child : children) {
				child.onResponseUnsuccessful(error_response);
			}
			children.clear();
		}

		/**
		 * A Child has no request of its own; it only receives what a Parent forwards, posted to
		 * the thread that built the Child.
		 */
		public static abstract class Child<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful extends ErrorResponse> extends HandlerBase {
			private void onFailure(final Call<CallResponseSuccessful> call, final Throwable t) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedFailure(call, t);
					}
				});
			}

			private void onResponseSuccessful(final AsyncResponseSuccessful successful_response) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseSuccessful(successful_response);
					}
				});
			}

			private void onResponseUnsuccessful(final AsyncResponseUnsuccessful error_response) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseUnsuccessful(error_response);
					}
				});
			}

			public abstract void onThreadedFailure(Call<CallResponseSuccessful> call, Throwable t);
			public abstract void onThreadedResponseSuccessful(AsyncResponseSuccessful successful_response);
			public abstract void onThreadedResponseUnsuccessful(AsyncResponseUnsuccessful error_response);
		}
	}

	/**
	 * Retries are counted per callback instance and never reset, so one instance allows
	 * retry_count extra attempts in total.
	 */
	public static abstract class RetryingCallback<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful extends ErrorResponse> extends ThreadedRetrofitCallback<CallResponseSuccessful, AsyncResponseSuccessful, AsyncResponseUnsuccessful> {
		private final int retry_count;
		private int retry_attempts = 0;

		protected RetryingCallback(int retry_count) {
			super();
			this.retry_count = retry_count;
		}

		@Override
		public final void onThreadedFailure(Call<CallResponseSuccessful> call, Throwable t) {
			// With retry_count 2, the first failure retries (attempts 1), the second retries
			// (attempts 2), and the third reaches onThreadedFailureAfterRetries.
			if (retry_count > retry_attempts) {
				retry_attempts++;
				// Only failures are retried; unsuccessful HTTP responses go to
				// onThreadedResponseUnsuccessful untouched.
				call.clone().enqueue(this);
			} else {
				onThreadedFailureAfterRetries(call, t);
			}
		}

		public abstract void onThreadedFailureAfterRetries(Call<CallResponseSuccessful> call, Throwable t);
	}
}
