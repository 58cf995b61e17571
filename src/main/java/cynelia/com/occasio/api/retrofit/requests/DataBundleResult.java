/*
 * Result types for data bundle downloads. ModifiedSuccess carries the saved zip path and whether
 * the bundle was a delta. Unsuccessful extends ErrorResponse and adds shouldReport, which is true
 * for Throwable and Download and false for NotModified.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

public interface DataBundleResult {

    class ModifiedSuccess {
        public final String zipPath;

        public final boolean delta;

        public ModifiedSuccess(String zipPath,
                               boolean delta) {
            this.zipPath = zipPath;
            this.delta = delta;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ModifiedSuccess)) {
                return false;
            }

            ModifiedSuccess oDataBundle = (ModifiedSuccess)o;
            // Null-safe comparison of zipPath alone: two null paths are equal, one null path is
            // not, otherwise String.equals decides; delta is not compared, so the same path with
            // different flags counts as equal.
            return zipPath == null == (oDataBundle.zipPath == null) && (zipPath == null || zipPath.equals(oDataBundle.zipPath));
        }

    }

    abstract class Unsuccessful extends ErrorResponse {

        public Unsuccessful(java.lang.Throwable throwable) {
            super(throwable);
        }

        public Unsuccessful(int code,
                            ResponseBody errorBody) throws IOException, JSONException {
            super(code, errorBody);
        }

        public abstract boolean shouldReport();
    }

    /**
     * Inside this interface the name Throwable refers to this class, which is why the constructors
     * spell out java.lang.Throwable.
     */
    class Throwable extends Unsuccessful {

        public Throwable(java.lang.Throwable throwable) {
            super(throwable);
        }

        public boolean shouldReport() {
            return true;
        }
    }

    class Download extends Unsuccessful {

        public Download(int code,
                        ResponseBody errorBody)
                throws IOException, JSONException {

            super(code, errorBody);
        }

        @Override
        public boolean equals(Object o) {
            // A Download equals only another Download that ErrorResponse.equals accepts, so a
            // NotModified with the same code never equals it.
            return (o instanceof Download) && super.equals((Download)o);
        }

        public boolean shouldReport() {
            return true;
        }
    }

    class NotModified extends Unsuccessful {

        public NotModified(int code,
                           ResponseBody errorBody)
                throws IOException, JSONException {

            super(code, errorBody);
        }

        @Override
        public boolean equals(Object o) {
            // Mirrors Download.equals, so equality never crosses between the two subclasses.
            return (o instanceof NotModified) && super.equals((NotModified)o);
        }

        public boolean shouldReport() {
            return false;
        }
    }

}
