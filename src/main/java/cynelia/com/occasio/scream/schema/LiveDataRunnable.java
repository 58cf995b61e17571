/*
 * Polls live data on the main thread. Construction posts the first run at once, and each completed
 * fetch, success or failure, schedules the next run a minute later. Each callback is forwarded to
 * the handler that WeakRunnable passes to run.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.utils.WeakRunnable;

import java.util.concurrent.TimeUnit;

public class LiveDataRunnable extends WeakRunnable<APILiveData.APILiveDataUpdateHandler>{

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LiveDataRunnable(APILiveData.APILiveDataUpdateHandler instanceOfT) {
        super(instanceOfT);
        // Posting from the constructor starts polling as soon as the object exists, with no
        // separate start call.
        handler.post(this);
    }

    @Override
    public void run(final APILiveData.APILiveDataUpdateHandler instanceOfT) {
        APILiveData.fetchLiveData(new APILiveData.APILiveDataUpdateHandler() {
            @Override
            public void updateFailed() {
                instanceOfT.updateFailed();
                // Reposting only after a fetch completes keeps at most one request in flight, and
                // the minute counts from completion, not from the previous start.
                handler.postDelayed(LiveDataRunnable.this, TimeUnit.MINUTES.toMillis(1));
            }

            @Override
            public void updateFetched(LiveData updateFetched) {
                instanceOfT.updateFetched(updateFetched);
                handler.postDelayed(LiveDataRunnable.this, TimeUnit.MINUTES.toMillis(1));
            }

            @Override
            public void updateRequested() {
                // A request does not reschedule; only completion does.
                instanceOfT.updateRequested();
            }
        });
    }
}
