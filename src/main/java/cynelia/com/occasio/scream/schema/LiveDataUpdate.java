/*
 * Process-wide singleton that ties live-data polling to the activity lifecycle and exposes the
 * loading state and the last update time as observable values. When live data is enabled in the
 * global properties, it registers as a weak lifecycle listener: onCreate starts a LiveDataRunnable
 * and onDestroy clears it. Fetch callbacks update mIsLoading, and a successful fetch also installs
 * the data into the schema and records its timestamp inside one observer batch.
 */
package cynelia.com.occasio.scream.schema;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.ObserverBatcher;

public class LiveDataUpdate implements APILiveData.APILiveDataUpdateHandler, LifecycleDispatcher.ActivityListener {
    private static final String TAG = "LiveDataUpdate";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build one
     * instance.
     */
    private static LiveDataUpdate instanceOf;

    private Container<TStamp> mLatestLiveData = new Container<TStamp>(null) {

        @Override
        public boolean equals(TStamp a, TStamp b) {
            // Equality used by the Container to compare values: null matches only null, otherwise
            // TStamp.isEqualTo decides.
            return  (a==null && b==null) || (a != null && a.isEqualTo(b));
        }
    };
    private Container<Bool> mIsLoading = new Container<Bool>(new Bool(false)) {

        @Override
        public boolean equals(Bool a, Bool b) {
            return  (a==null && b==null) || (a != null && a.isEqualTo(b));
        }
    };
    private LiveDataRunnable mLiveDataRunnable;

    private LiveDataUpdate() {
        if (BaseOccasioApplication.getGlobalProperties().isLiveDataEnabled()) {
            // When live data is disabled the instance never registers, so no lifecycle event
            // starts polling.
            LifecycleDispatcher.getInstance().addWeakListener(this);
        }
    }

    public static synchronized LiveDataUpdate getInstance() {
        if (instanceOf == null) {
            instanceOf = new LiveDataUpdate();
        }
        return instanceOf;
    }

    public Bool getIsLoading(IUpdatables updatables) {
        return mIsLoading.getOptionalValue(updatables);
    }

    public TStamp getLatestLiveData(IUpdatables updatables) {
        return mLatestLiveData.getOptionalValue(updatables);
    }

    public LiveDataRunnable getLiveDataRunnable() {
        return mLiveDataRunnable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // don't care
    }

    @Override
    public void onCreate(DelegateActivity delegateActivity) {
        // Each onCreate builds a fresh runnable, which posts itself immediately, and stores it in
        // the field in place of any earlier one.
        mLiveDataRunnable = new LiveDataRunnable(this);
    }

    @Override
    public void onDestroy(DelegateActivity delegateActivity) {
        if (mLiveDataRunnable !=null) {
            mLiveDataRunnable.clear();
            // Nulling the field makes a later onDestroy with no onCreate in between do nothing.
            mLiveDataRunnable = null;
        }
    }

    @Override
    public void onPause(DelegateActivity delegateActivity) {
        // don't care
    }

    @Override
    public void onRequestPermissionsResult() {
        // don't care
    }

    @Override
    public void onResume(DelegateActivity delegateActivity) {
        // don't care
    }

    @Override
    public void onStart(DelegateActivity delegateActivity) {
        // don't care
    }

    @Override
    public void onStop(DelegateActivity delegateActivity) {
        // don't care
    }

    @Override
    public void updateFailed() {
        mIsLoading.setValue(new Bool(false));

        Log.v(TAG, "updateFetched == null");
    }

    @Override
    public void updateFetched(final LiveData updateFetched) {
        if (updateFetched != null) {
            // The schema data, timestamp and loading flag all change inside one runBatched action,
            // with the schema set first.
            ObserverBatcher.getInstance()
                    .runBatched(new ObserverBatcher.BatchAction<Void>() {
                        @Override
                        public Void run() {
                            Log.v(TAG, "updateFetched: " + updateFetched);
                            BaseOccasioApplication.getSchema().setLiveData(updateFetched);
                            // The timestamp is the LiveData's local parse time, not a time sent by
                            // the server.
                            mLatestLiveData.setValue(new TStamp(updateFetched.getDate()));
                            mIsLoading.setValue(new Bool(false));

                            return null;
                        }
                    });
        }
        else {
            // A null result is handled like a failure: loading ends and nothing else changes.
            mIsLoading.setValue(new Bool(false));

            Log.v(TAG, "updateFetched == null");
        }
    }

    @Override
    public void updateRequested() {
        // Set before the request runs and cleared again by either updateFailed or updateFetched.
        mIsLoading.setValue(new Bool(true));
    }
}
