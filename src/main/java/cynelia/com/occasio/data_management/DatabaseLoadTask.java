/*
 * Parses a bundle's records and collections into a schema Database on a background thread, then on
 * the main thread makes that bundle current and merges it into the app schema. execute starts the
 * task with a BundleLoadRequest, such as the one a DataBundleTask success carries. applyLoaded
 * removes the bundle's PENDING_VALIDATION marker before anything else, which lets DataRepository
 * select that directory on a later scan. The listener is held weakly and is told of the outcome
 * through onLoaded or onLoadFailed.
 */
package cynelia.com.occasio.data_management;

import android.os.AsyncTask;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.update_notifications.UpdateNotifier;
import cynelia.com.occasio.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoadTask extends AsyncTask<DatabaseLoadTask.BundleLoadRequest, Void, DatabaseLoadTask.LoadResult> {
    public interface LoadListener {
        void onLoaded(BundleLoadRequest request);
        void onLoadFailed(BundleLoadRequest request, Throwable t);
    }

    public static class BundleLoadRequest {
        private final DataBundle.FileManifestDataBundle bundle;
        private final Set<String> names;

        public BundleLoadRequest(DataBundle.FileManifestDataBundle bundle, Set<String> names) {
            this.bundle = bundle;
            this.names = names;
        }

        public Set<String> getNames() {
            return names;
        }

        /**
         * Equality and hashing use only the manifest version string, so two requests for the same
         * data version are equal whatever their names set.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof BundleLoadRequest && ((BundleLoadRequest)obj).bundle.getManifest().getVersion().getValue().equals(bundle.getManifest().getVersion().getValue());
        }

        @Override
        public int hashCode() {
            return bundle.getManifest().getVersion().getValue().hashCode();
        }
    }

    public static abstract class LoadResult {
        private final BundleLoadRequest request;

        protected BundleLoadRequest getRequest() {
            return request;
        }

        private LoadResult(BundleLoadRequest request) {
            this.request = request;
        }

        private static class LoadSuccess extends LoadResult {
            private final JSONObject manifest;
            private final JSONArray records;
            private final Database database;

            private Database getDatabase() {
                return database;
            }

            private LoadSuccess(BundleLoadRequest request, JSONObject manifest, JSONArray records, Database database) {
                super(request);
                this.manifest = manifest;
                this.records = records;
                this.database = database;
            }
        }

        private static class LoadFailure extends LoadResult {
            private final Exception error;

            private Exception getError() {
                return error;
            }

            private LoadFailure(BundleLoadRequest request, Exception error) {
                super(request);

                this.error = error;
            }
        }
    }

    /**
     * The weak reference keeps a pending task from holding its listener alive. If the listener has
     * been collected when the task finishes, notifySuccess and notifyFailure throw
     * RuntimeException on the main thread.
     */
    private final WeakReference<LoadListener> ownerRef;

    private DatabaseLoadTask(LoadListener listener) {
        this.ownerRef = new WeakReference<>(listener);
    }

    private void notifyFailure(BundleLoadRequest request, Throwable t) {
        LoadListener listener = ownerRef.get();

        if (listener != null) {
            listener.onLoadFailed(request, t);
        }
        else {
            throw new RuntimeException();
        }
    }

    private void notifySuccess(BundleLoadRequest request) {
        LoadListener listener = ownerRef.get();

        if (listener != null) {
            listener.onLoaded(request);
        }
        else {
            throw new RuntimeException();
        }
    }

    private void applyLoaded(LoadResult.LoadSuccess success) {
        Schema schema = BaseOccasioApplication.getSchema();

        if (success.getDatabase() == null) {
            return;
        }

        // The marker goes first: once it is removed, DataRepository.findLatestBundle treats this
        // directory as a valid choice on its next scan.
        FileUtils.deletePath(FileUtils.joinPaths(success.getRequest().bundle.getDirectory(), "PENDING_VALIDATION"));

        // setCurrentBundle replaces the cached bundle only under its own rules; the merge below
        // runs either way.
        DataRepository.setCurrentBundle(success.getRequest().bundle);
        schema.mergeDatabase(success.getDatabase());

        // Scripts receive didMergeDataBundle only after the merge, so their handlers see the new
        // data.
        JavaScriptEnvironment.getInstance().run("didMergeDataBundle", JavaScriptEnvironment.getInstance().getEventContext());

        if (success.getRequest() != null && success.getRequest().getNames() != null) {
            // For a request from DataBundleTask, the names are the delta entries plus the new
            // items, or every hashed item for a full bundle.
            UpdateNotifier.getInstance().notifyUpdated(success.getRequest().getNames());
        }

        notifySuccess(success.getRequest());
    }

    public static void execute(LoadListener listener, BundleLoadRequest request) {
        new DatabaseLoadTask(listener).executeOnExecutor(THREAD_POOL_EXECUTOR, request);
    }

    @Override
    protected LoadResult doInBackground(BundleLoadRequest... params) {
        final BundleLoadRequest request = params[0];
        
        try {
            // loadRecords fills the value named manifest and loadCollections the one named
            // records; the Database constructor takes them in that order.
            final JSONObject manifest = request.bundle.loadRecords();
            final JSONArray records = request.bundle.loadCollections();
            final Schema schema = BaseOccasioApplication.getSchema();

            try {
                Database database = new Database(schema, manifest, records);

                return new LoadResult.LoadSuccess(request, manifest, records, database);
            } catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive e) {

                Map<String, String> extra = new HashMap<>();

                extra.put("Occasio-Data-Version", request.bundle.getManifest().getVersion().getValue());

                Logger.logErrorWithTag(e.getMessage(), extra);

                e.printStackTrace();

                return new LoadResult.LoadFailure(request, e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            return new LoadResult.LoadFailure(request, e);
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        super.onPostExecute(result);

        // Runs on the main thread, where the schema merge, script event and listener calls happen.
        if (result instanceof LoadResult.LoadSuccess) {
            applyLoaded((LoadResult.LoadSuccess)result);
        }
        else if (result instanceof LoadResult.LoadFailure) {
            notifyFailure(result.getRequest(), ((LoadResult.LoadFailure)result).getError());
        }
    }
}
