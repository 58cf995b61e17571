/*
 * Drives each data update through three steps, download, install and reload, while keeping
 * conflicting steps apart. requestUpdate gathers callers into one CompositeUpdateListener, which
 * is wrapped in a ListenerRef and queued as a download listener. Each step's success re-queues
 * that ListenerRef for the next step with the step's result, and a reload success or any failure
 * finally notifies the group. The step maps and runningSteps are shared state. Every add and every
 * completion calls runPendingSteps, which starts each step that has waiting listeners and is not
 * blocked by a running one.
 */
package cynelia.com.occasio.data_management;

import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs the download, install and reload steps of data updates for the registered listeners,
 * making sure that conflicting steps don't run at the same time.
 */
public class UpdateCoordinator implements DataUpdater.DataUpdateListener, DataBundleTask.BundleListener, DatabaseLoadTask.LoadListener {

    /**
     * Pairs a queued reload request with the one that just finished: true when both are null or
     * when requestA equals requestB, so a listener queued with null only matches a load started
     * with null, and a null requestA never matches a non-null requestB.
     */
    private static boolean matchesOrBothNull(DatabaseLoadTask.BundleLoadRequest requestA, DatabaseLoadTask.BundleLoadRequest requestB) {
        return (requestA == null && requestB == null) || (requestA != null && requestA.equals(requestB));
    }

    /**
     * A general listener for the class, there's DownloadListener and InstallListener for a
     * finer control over the given processes of updating the data.
     */
    public interface UpdateListener {

        /**
         * This is called when downloading, installing or reloading the data fails.
         */
        void onUpdateFailure(DataBundleResult.Unsuccessful error);

        /**
         * This is called when the updated data has been reloaded.
         */
        void onUpdateSuccess();
    }

    /**
     * Conflict rules between steps: Download and Reload may run at the same time, while Install
     * waits for every running step, including another Install, and blocks all the others while it
     * runs.
     */
    private enum UpdateStep {
        Download {
            @Override
            protected boolean isBlocked(Set<UpdateStep> running) {
                return running.contains(Download) || running.contains(Install);
            }
        }, Install {
            @Override
            protected boolean isBlocked(Set<UpdateStep> running) {
                return running.contains(Install) || running.contains(Download) || running.contains(Reload);
            }
        }, Reload {
            @Override
            protected boolean isBlocked(Set<UpdateStep> running) {
                return running.contains(Reload) || running.contains(Install);
            }
        };

        // Whether this step has to wait for one of the running steps.
        protected abstract boolean isBlocked(Set<UpdateStep> running);

    }

    /**
     * Composite listener notifies other listeners as a group.
     */
    private static class CompositeUpdateListener implements UpdateListener {

        /**
         * Members added without a strong reference stay in the group only while the caller still
         * references them; the map serves as a weak set and its Boolean value carries nothing.
         */
        private final WeakHashMap<UpdateListener, Boolean> listenersByWeakRef = new WeakHashMap<>();
        private final Set<UpdateListener> strongListeners = new HashSet<>();

        private void addListener(UpdateListener listener, boolean holdStrongRef) {
            if (holdStrongRef) {
                strongListeners.add(listener);
            } else {
                listenersByWeakRef.put(listener, true);
            }
        }

        @Override
        public void onUpdateFailure(DataBundleResult.Unsuccessful error) {
            Set<UpdateListener> listenersToNotify;
            // The keys are copied into a HashSet first, which holds them strongly for the whole
            // loop so it does not iterate the WeakHashMap itself, whose entries can vanish when
            // keys are collected; weak members are notified before strong ones.
            listenersToNotify = new HashSet<>(listenersByWeakRef.keySet());
            for (UpdateListener listener : listenersToNotify) {
                listener.onUpdateFailure(error);
            }

            for (UpdateListener listener : strongListeners) {
                listener.onUpdateFailure(error);
            }
        }

        @Override
        public void onUpdateSuccess() {
            Set<UpdateListener> listenersToNotify;
            listenersToNotify = new HashSet<>(listenersByWeakRef.keySet());
            for (UpdateListener listener : listenersToNotify) {
                listener.onUpdateSuccess();
            }

            for (UpdateListener listener : strongListeners) {
                listener.onUpdateSuccess();
            }
        }
    }

    /**
     * Notified when the download of the data bundle has finished, either successfully or not.
     */
    public interface DownloadListener {

        /**
         * This will be called when there's a failure in downloading the bundle.
         *
         * @param error error itself.
         */
        void onDownloadFailure(DataBundleResult.Unsuccessful error);

        /**
         * This is called when the new data is available for installations.
         *
         * @param success the result of the download.
         */
        void onDownloadSuccess(DataBundleResult.ModifiedSuccess success);
    }

    public interface InstallListener {
        void onInstallFailure(Throwable t);

        void onInstallSuccess(DatabaseLoadTask.BundleLoadRequest loadRequest);
    }

    public interface ReloadListener {
        void onReloadSuccess();

        void onReloadFailure(Throwable t);
    }

    /**
     * The group that new requestUpdate calls join; it stays set from the first request until the
     * group is notified, which clears it.
     */
    private CompositeUpdateListener currentGroup;
    /**
     * Maps each registered group to its ListenerRef. The step maps hold ListenerRefs only weakly
     * and a ListenerRef points to its group only weakly, so this entry is what keeps the
     * ListenerRef reachable for as long as the group is reachable, and currentGroup holds the
     * group until it is notified.
     */
    private final WeakHashMap<UpdateListener, ListenerRef> listenerRefs = new WeakHashMap<>();
    private final WeakHashMap<DownloadListener, Boolean> downloadListeners = new WeakHashMap<>();
    /**
     * Each waiting install listener with the downloaded bundle it wants installed; install results
     * are matched to listeners by equality with this bundle.
     */
    private final WeakHashMap<InstallListener, DataBundleResult.ModifiedSuccess> installListeners = new WeakHashMap<>();
    /**
     * Each waiting reload listener with the load request it wants run, which may be null.
     */
    private final WeakHashMap<ReloadListener, DatabaseLoadTask.BundleLoadRequest> reloadListeners = new WeakHashMap<>();
    /**
     * Steps started and not yet finished; a step is added before its task starts and removed in
     * its completion callback.
     */
    private final Set<UpdateStep> runningSteps = new HashSet<>();

    private UpdateCoordinator() {
    }

    private static UpdateCoordinator instance;

    /**
     * Created lazily on first call; ListenerRef goes through this method to re-queue itself, so
     * all steps share the one coordinator.
     */
    public static UpdateCoordinator getInstance() {
        if (instance == null) {
            instance = new UpdateCoordinator();
        }
        return instance;
    }

    /**
     * Wrapping the group gives it the three step listener interfaces; queuing the wrapper as a
     * download listener may start a download at once through runPendingSteps.
     */
    private void registerListener(UpdateListener listener) {
        final ListenerRef listenerRef = new ListenerRef(listener);
        listenerRefs.put(listener, listenerRef);
        addDownloadListener(listenerRef);
    }

    /**
     * Checks the steps in the order download, install, reload and marks each as running before
     * starting its task, so its completion callback can free it. With several installs queued,
     * only the bundle of the first entry in the map's iteration order is installed; the others
     * stay queued and start after that install's callback frees the step. Example: while Download
     * runs, Install is blocked but a queued Reload can still start.
     */
    private void runPendingSteps() {
        if (!UpdateStep.Download.isBlocked(runningSteps) && !downloadListeners.isEmpty()) {
            runningSteps.add(UpdateStep.Download);
            DataUpdater.updateData(this);
        }
        if (!UpdateStep.Install.isBlocked(runningSteps) && !installListeners.isEmpty()) {
            runningSteps.add(UpdateStep.Install);
            DataBundleTask.execute(this, installListeners.values().iterator().next());
        }
        if (!UpdateStep.Reload.isBlocked(runningSteps) && !reloadListeners.isEmpty()) {
            runningSteps.add(UpdateStep.Reload);
            Iterator<DatabaseLoadTask.BundleLoadRequest> iterator = reloadListeners.values().iterator();
            // Passes null if the iterator yields no entry; queued values may themselves be null,
            // and such listeners are paired with the finished load through matchesOrBothNull.
            DatabaseLoadTask.execute(this, iterator.hasNext() ? iterator.next() : null);
        }
    }

    /**
     * Download failure: every listener queued at this point, including ones added after the
     * download began, gets the same error and is removed; then the step is freed and waiting steps
     * are retried.
     */
    @Override
    public void onUnsuccessful(DataBundleResult.Unsuccessful unsuccessful) {
        Set<DownloadListener> calls;
        calls = new HashSet<>(downloadListeners.keySet());
        for (DownloadListener downloadListener : calls) {
            downloadListener.onDownloadFailure(unsuccessful);
            downloadListeners.remove(downloadListener);
        }
        runningSteps.remove(UpdateStep.Download);
        runPendingSteps();
    }

    /**
     * Download success is shared with every queued download listener, including those added while
     * it ran. A ListenerRef answers by queuing an install, whose runPendingSteps call finds
     * Install still blocked by the running Download; the step is freed only afterwards, so the
     * runPendingSteps call at the end starts the install.
     */
    @Override
    public void onSuccessful(DataBundleResult.ModifiedSuccess success) {
        Set<DownloadListener> calls;
        calls = new HashSet<>(downloadListeners.keySet());
        for (DownloadListener downloadListener : calls) {
            downloadListener.onDownloadSuccess(success);
            downloadListeners.remove(downloadListener);
        }

        runningSteps.remove(UpdateStep.Download);
        runPendingSteps();
    }

    /**
     * Only reload listeners whose queued request matches the finished load are notified and
     * removed; the others stay queued, and the closing runPendingSteps starts a reload for them.
     */
    @Override
    public void onLoaded(DatabaseLoadTask.BundleLoadRequest loadRequest) {
        final Set<Map.Entry<ReloadListener, DatabaseLoadTask.BundleLoadRequest>> calls;
        calls = new HashSet<>(reloadListeners.entrySet());

        for (Map.Entry<ReloadListener, DatabaseLoadTask.BundleLoadRequest> entry : calls) {

            if (matchesOrBothNull(entry.getValue(), loadRequest)) {
                ReloadListener call = entry.getKey();
                call.onReloadSuccess();
                reloadListeners.remove(call);
            }

        }

        runningSteps.remove(UpdateStep.Reload);
        runPendingSteps();
    }

    /**
     * Install failure goes only to listeners whose queued bundle equals the failed one; listeners
     * waiting on another bundle remain and get their own install next.
     */
    @Override
    public void onFailure(DataBundleTask.BundleResult.FailureResult failureResult) {
        final Set<Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess>> calls;
        calls = new HashSet<>(installListeners.entrySet());

        for (Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess> entry : calls) {
            DataBundleResult.ModifiedSuccess modifiedSuccess = entry.getValue();

            if (modifiedSuccess.equals(failureResult.getSuccess())) {
                InstallListener call = entry.getKey();
                call.onInstallFailure(failureResult.getFailure());
                installListeners.remove(call);
            }

        }

        runningSteps.remove(UpdateStep.Install);
        runPendingSteps();
    }

    /**
     * Install success hands the load request to matching listeners; each ListenerRef then queues a
     * reload, which stays blocked until the Install step is removed below and runPendingSteps runs
     * again.
     */
    @Override
    public void onSuccess(DataBundleTask.BundleResult.SuccessResult successResult) {
        final Set<Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess>> calls;
        calls = new HashSet<>(installListeners.entrySet());

        for (Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess> entry : calls) {
            DataBundleResult.ModifiedSuccess modifiedSuccess = entry.getValue();

            if (modifiedSuccess.equals(successResult.getSuccess())) {
                InstallListener call = entry.getKey();
                call.onInstallSuccess(successResult.getLoadRequest());
                installListeners.remove(call);
            }

        }

        runningSteps.remove(UpdateStep.Install);
        runPendingSteps();
    }

    /**
     * Mirrors onLoaded for failures: matching reload listeners get the throwable and are removed,
     * and the rest stay queued.
     */
    @Override
    public void onLoadFailed(DatabaseLoadTask.BundleLoadRequest loadRequest, Throwable failureResult) {
        final Set<Map.Entry<ReloadListener, DatabaseLoadTask.BundleLoadRequest>> calls;
        calls = new HashSet<>(reloadListeners.entrySet());

        for (Map.Entry<ReloadListener, DatabaseLoadTask.BundleLoadRequest> entry : calls) {

            if (matchesOrBothNull(entry.getValue(), loadRequest)) {
                ReloadListener call = entry.getKey();
                call.onReloadFailure(failureResult);
                reloadListeners.remove(call);
            }

        }

        runningSteps.remove(UpdateStep.Reload);
        runPendingSteps();
    }

    /**
     * Listeners are held weakly, so one the caller drops may be cleared before it is notified;
     * adding the same listener again only overwrites its entry.
     */
    public void addDownloadListener(DownloadListener call) {
        downloadListeners.put(call, true);
        runPendingSteps();
    }

    /**
     * Queuing the same listener again replaces the bundle it waits for.
     */
    public void addInstallListener(InstallListener call, DataBundleResult.ModifiedSuccess success) {
        installListeners.put(call, success);
        runPendingSteps();
    }

    /**
     * The request may be null; it is then matched only by a load run with null.
     */
    public void addReloadListener(ReloadListener call, DatabaseLoadTask.BundleLoadRequest loadRequest) {
        reloadListeners.put(call, loadRequest);
        runPendingSteps();
    }

    /**
     * Requests made while a group is pending join that group and share its single outcome; only
     * the first request of a group registers with the coordinator and starts the steps.
     * useStrongRef makes the group hold the listener strongly; otherwise the caller must keep it
     * referenced to be notified.
     */
    public void requestUpdate(UpdateListener listener, boolean useStrongRef) {
        if (currentGroup == null) {
            // Create and register a new group when there isn't a pending group.
            currentGroup = new CompositeUpdateListener() {

                @Override
                public void onUpdateFailure(DataBundleResult.Unsuccessful error) {
                    // Release the reference to the existing composite, so we'll create a new
                    // one for a new call.
                    currentGroup = null;
                    // Clearing first means a requestUpdate made from inside a listener callback
                    // starts a new group instead of joining this finished one.
                    super.onUpdateFailure(error);
                }

                @Override
                public void onUpdateSuccess() {
                    // Release the reference to the existing composite, so we'll create a new
                    // one for a new call.
                    currentGroup = null;
                    super.onUpdateSuccess();
                }
            };

            currentGroup.addListener(listener, useStrongRef);
            registerListener(currentGroup);
        } else {
            // Add the new request's listener to the group.
            currentGroup.addListener(listener, useStrongRef);
        }
    }

    /**
     * Adapts a group to the three step listener interfaces and carries it through the steps:
     * download success queues it for install, install success queues it for reload, and reload
     * success or any failure reaches the group. The group is held weakly, so once it is collected
     * the notifications are skipped.
     */
    private final static class ListenerRef implements DownloadListener, InstallListener, ReloadListener {

        private final WeakReference<UpdateListener> listenerRef;

        private ListenerRef(UpdateListener requestRef) {
            this.listenerRef = new WeakReference<>(requestRef);
        }

        private void notifyFailure(DataBundleResult.Unsuccessful error) {
            UpdateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onUpdateFailure(error);
            }
        }

        private void notifySuccess() {
            UpdateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onUpdateSuccess();
            }
        }

        @Override
        public void onDownloadFailure(DataBundleResult.Unsuccessful error) {
            notifyFailure(error);
        }

        @Override
        public void onDownloadSuccess(DataBundleResult.ModifiedSuccess success) {
            // No notification yet: the download result only leads to the install step.
            UpdateCoordinator.getInstance().addInstallListener(this, success);
        }

        @Override
        public void onReloadSuccess() {
            notifySuccess();
        }

        @Override
        public void onInstallFailure(Throwable t) {
            // Wraps the throwable as a DataBundleResult.Throwable so install failures reach the
            // group in the same Unsuccessful form as download failures.
            notifyFailure(new DataBundleResult.Throwable(t));
        }

        @Override
        public void onReloadFailure(Throwable t) {
            notifyFailure(new DataBundleResult.Throwable(t));
        }

        @Override
        public void onInstallSuccess(DatabaseLoadTask.BundleLoadRequest loadRequest) {
            // Reload is the last step; only its outcome reaches the group.
            UpdateCoordinator.getInstance().addReloadListener(this, loadRequest);
        }
    }
}
