/*
 * Obtains, caches and persists the installation token that authenticates later API calls, and
 * builds the Retrofit clients that carry it. getInstallationToken answers at once from the cached
 * Installation or from SharedPreferences. Otherwise it registers the caller's listener on one
 * shared parent callback and starts a single createInstallation request, so concurrent callers
 * wait on the same network call. On success the parent stores the token in memory and in
 * preferences, clears currentlyRunningCall and sends the push token before notifying listeners.
 * getNewInstallationToken discards a given installation first so that a fresh token is fetched.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.LiveDataAPI;
import cynelia.com.occasio.api.retrofit.OccasioAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPIV2;
import cynelia.com.occasio.api.retrofit.OccasioInstalledDownloaderAPI;
import cynelia.com.occasio.api.retrofit.OkHttpClientHolder;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIInstallation {
    private static final String TAG = "APIInstallation";

    public static final String APIEndpoint = "https://api.platform.example/";
    public static final String APIDefaultNamespace = "v1/";
    /**
     * Base URL for the v1 clients and for the unauthenticated installation call; Retrofit requires
     * the trailing slash so that relative paths resolve under it.
     */
    public static final String APIEndpointDefaultNamespace = APIEndpoint + APIDefaultNamespace;

    /**
     * Written out in full rather than built from APIEndpoint; it shares APIEndpoint's host, which
     * is what BackendInterceptor matches on.
     */
    public static final String APIEndpointV2Namespace = "https://api.platform.example/v2/";
    public static final String APIV2Namespace = "v2/";

    /**
     * Base URL of the live-data client; its host is the second one BackendInterceptor redirects.
     */
    private static final String LIVE_DATA_ENDPOINT = "https://live-data.platform.example/";

    /**
     * Setting that points the hosts above at another server, e.g. the local backend replacement:
     * the Java system property of this name holds its base URL, such as "http://127.0.0.1:8080/".
     * Requests to the hosts above then go there with the same path and query. Unset, the hosts
     * are used as written.
     */
    public static final String BACKEND_SETTING = "occasio.backend";

    /**
     * Preferences key of the persisted installation token; the key being present is enough for
     * hasExistingInstallationToken to return true.
     */
    public static final String SP_INSTALLATION_TOKEN = "SP_INSTALLATION_TOKEN";

    /**
     * Preferences key of the user identifier that userIdentifier generates once and then reuses.
     */
    private static final String SP_OCCASIO_USER_ID = "OccasioUserIdentifier";

    /**
     * One thread shared by the createInstallation calls, so the parent callback's steps for
     * installation requests run one at a time, in order.
     */
    private static final Executor INSTALLATION_CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static APIInstallation mInstance;

    /**
     * Non-null while a createInstallation request is outstanding. It is set under the instance
     * lock in getInstallationToken and cleared in each terminal branch of the parent callback,
     * which is what allows a later request to start.
     */
    private Call<InstallationResponse> currentlyRunningCall;

    private APIInstallation () {
    }

    /**
     * May load the installation from preferences first; returns null when no token was ever
     * stored.
     */
    public String getExistingInstallationToken (IUpdatables resourceSource) {
        return getExistingOccasioInstallation().token.getOptionalValue(resourceSource);
    }

    /**
     * Removes the persisted token only when it matches this installation's token ignoring case, so
     * clearing an older installation does not erase a newer stored token; the cached field is
     * reset only when it is this same object.
     */
    private void clearInstallation (Installation installation) {
        String containedToken = installation.getToken(DefaultUpdatables.INSTANCE);
        String persistedToken = BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null);
        if (containedToken != null && containedToken.equalsIgnoreCase(persistedToken)) {
            BaseOccasioApplication.getSharedPreferences().edit().remove(SP_INSTALLATION_TOKEN).commit();
        }
        if (this.installation == installation) {
            this.installation = null;
        }
    }

    /**
     * After clearing, hasExistingInstallationToken is false unless another token was stored in the
     * meantime, so getInstallationToken goes to the network.
     */
    public synchronized void getNewInstallationToken (Installation installation, final Listener listener) {
        clearInstallation(installation);
        getInstallationToken(listener);
    }

    public synchronized void getInstallationToken (final Listener listener) {

        // When the native API is disabled, every request fails immediately without touching the
        // cache or the network.
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){

            listener.onInitiationFailure(new Exception("Global properties has disabled the native APIs"));
            return;
        }

        // Fast path: the listener is called synchronously on the caller's thread, whereas the
        // network path calls it later from the callback.
        if (hasExistingInstallationToken()) {
            listener.onInitiationSuccess(getExistingOccasioInstallation(), listener);
            return;
        }

        // Registers this caller's listener; the child maps the network outcome onto
        // onInitiationSuccess or onInitiationFailure.
        parentInstallationCallback.add(new ThreadedRetrofitCallback.Parent.Child<InstallationResponse,Installation, ErrorResponse>() {

            @Override
            public void onThreadedFailure(Call<InstallationResponse> call, Throwable t) {
                listener.onInitiationFailure(t);
            }

            @Override
            public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                // Server rejections reach the listener as the ErrorResponse's throwable.
                listener.onInitiationFailure(errorResponse.getThrowable());
            }

            @Override
            public void onThreadedResponseSuccessful(Installation installation) {
                listener.onInitiationSuccess(installation, listener);
            }
        });

        // Only the first caller starts the request; callers arriving while it runs just add their
        // child and share its result.
        if (currentlyRunningCall == null) {
            currentlyRunningCall = getCall();
            currentlyRunningCall.enqueue(parentInstallationCallback);
        }
    }

    /**
     * commit writes synchronously, so the token is on disk before the parent notifies any
     * listener.
     */
    private void setInstallationToken (Installation installation) {
        this.installation = installation;
        BaseOccasioApplication.getSharedPreferences().edit()
                .putString(SP_INSTALLATION_TOKEN, installation.getToken(DefaultUpdatables.INSTANCE)).commit();
    }

    /**
     * Checks the memory copy first, then preferences, so a token stored in an earlier run counts
     * even before anything has been loaded.
     */
    public boolean hasExistingInstallationToken () {
        return (installation != null && installation.token.getOptionalValueIgnoringUpdates() != null)
                || BaseOccasioApplication.getSharedPreferences().contains(SP_INSTALLATION_TOKEN);
    }

    /**
     * Locks on the class, while the synchronized instance methods lock on the instance.
     */
    public static synchronized APIInstallation getInstance () {
        if (mInstance == null) {
            mInstance = new APIInstallation();
        }
        return mInstance;
    }

    /**
     * Implemented by callers of getInstallationToken. Success also passes the listener itself so
     * it can be handed on, as APIDevice and APIJSRequest do with handleServerError.
     */
    public interface Listener {
        void onInitiationSuccess (Installation installation, final Listener listener);
        void onInitiationFailure (Throwable th);
    }

    /**
     * Single callback shared by all installation requests; each override resets
     * currentlyRunningCall before delegating to the parent behaviour.
     */
    private final ThreadedRetrofitCallback.Parent<InstallationResponse, Installation, ErrorResponse> parentInstallationCallback = new ThreadedRetrofitCallback.Parent<InstallationResponse, Installation, ErrorResponse>() {
        @Override
        public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
            return new ErrorResponse(code, errorBody);
        }

        @Override
        public void onThreadedFailure (Call<InstallationResponse> call, Throwable t) {
            // Reset on failure so the next getInstallationToken call can start a new request.
            currentlyRunningCall = null;
            super.onThreadedFailure(call, t);
        }

        @Override
        public void onThreadedResponseUnsuccessful (ErrorResponse errorResponse) {
            currentlyRunningCall = null;
            super.onThreadedResponseUnsuccessful(errorResponse);
        }

        @Override
        public Installation onAsyncResponseSuccessful (InstallationResponse installationResponse) {
            // Builds the Installation, and with it all four API clients, from the returned token.
            return new Installation(installationResponse.token);
        }

        @Override
        public void onThreadedResponseSuccessful (Installation installation) {
            // Uses the same monitor as getInstallationToken, so a caller sees either a stored
            // token or a running call, never a cleared call without a token.
            synchronized (APIInstallation.this) {
                APIInstallation.this.setInstallationToken(installation);
                currentlyRunningCall = null;
            }
            // Runs after the token is stored and before listeners hear of the success.
            APIPushToken.sendPushToken();
            super.onThreadedResponseSuccessful(installation);
        }
    };

    /**
     * Memory copy of the current installation; null until it is loaded or fetched, and reset by
     * clearInstallation.
     */
    private Installation installation;

    /**
     * Builds an Installation from the persisted token when none is cached. With nothing stored,
     * the token is null and String.format writes installation-token="null" into the clients'
     * Authorization header.
     */
    private Installation getExistingOccasioInstallation () {
        if (installation == null) {
            installation = new Installation(BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null));
        }
        return installation;
    }

    /**
     * Pairs a token with the Retrofit clients built around it; the clients capture the token when
     * constructed, so a different token needs a new Installation.
     */
    public static class Installation {
        /**
         * Two null tokens count as equal here; otherwise the comparison is case-sensitive, unlike
         * Installation.equals.
         */
        private Container<String> token = new Container<String>(null) {
            @Override
            public boolean equals (String left, String right) {
                return (left == null && right == null) || (left != null && left.equals(right));
            }
        };
        private final OccasioInstalledAPI occasioInstalledAPI;
        private final OccasioInstalledAPIV2 occasioInstalledAPIV2;
        private final OccasioInstalledDownloaderAPI occasioInstalledDownloaderAPI;
        private final LiveDataAPI liveDataAPI;

        /**
         * Adds the optional token interceptor and then BackendInterceptor, so the redirect runs
         * after the headers are set; each client gets its own single-thread callback executor.
         */
        private static <T> T createOccasioInstalledAPI (String token, Class<T> tapiClass, boolean usesAuthenticationHeaderGson, String endpoint, boolean insertInstallationToken) {
            OkHttpClient.Builder customBuilder = OkHttpClientHolder.getBuilder();
            // When this is false, as for the live-data client, no platform or Authorization
            // headers are added, since BaseInterceptor only comes in through InstalledInterceptor.
            if(insertInstallationToken) { customBuilder.addInterceptor(new InstalledInterceptor(token)); }
            customBuilder.addInterceptor(new BackendInterceptor());
            final OkHttpClient client = customBuilder.build();

            Retrofit.Builder builder = new Retrofit.Builder().client(client)
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .baseUrl(endpoint);
            // False only for the downloader client, which then has no Gson converter.
            if (usesAuthenticationHeaderGson) {
                builder.addConverterFactory(GsonConverterFactory.create());
            }

            return builder.build().create(tapiClass);
        }

        @Override
        public boolean equals(Object obj) {
            // Tokens compare ignoring case, so "AbC" and "abc" make equal installations; two null
            // tokens are equal, and a null token never equals a non-null one.
            if (obj instanceof Installation) {
                String otherToken = ((Installation) obj).token.getOptionalValueIgnoringUpdates();
                String ownToken = token.getOptionalValueIgnoringUpdates();
                return otherToken == null ? ownToken == null : otherToken.equalsIgnoreCase(ownToken);
            } else {
                return false;
            }
        }

        public OccasioInstalledAPI getOccasioInstalledAPI () {
            return occasioInstalledAPI;
        }

        public OccasioInstalledAPIV2 getOccasioInstalledAPIV2 () {
            return occasioInstalledAPIV2;
        }

        public OccasioInstalledDownloaderAPI getOccasioInstalledDownloaderAPI () {
            return occasioInstalledDownloaderAPI;
        }

        public LiveDataAPI getLiveDataAPI () {
            return liveDataAPI;
        }

        public String getToken (IUpdatables resourceSource) {
            return token.getOptionalValue(resourceSource);
        }

        /**
         * Private, so instances come only from preferences or from a createInstallation response.
         */
        private Installation (String token) {
            occasioInstalledAPI = createOccasioInstalledAPI(token, OccasioInstalledAPI.class, true, APIEndpointDefaultNamespace, true);
            occasioInstalledAPIV2 = createOccasioInstalledAPI(token, OccasioInstalledAPIV2.class, true, APIEndpointV2Namespace, true);
            occasioInstalledDownloaderAPI = createOccasioInstalledAPI(token, OccasioInstalledDownloaderAPI.class, false, APIEndpointDefaultNamespace, true);
            // Live data uses its own host and gets no token interceptor.
            liveDataAPI = createOccasioInstalledAPI(token, LiveDataAPI.class, true, LIVE_DATA_ENDPOINT, false);
            this.token.setValue(token);
        }
    }

    /**
     * Unauthenticated client used for createInstallation; it sends the API key without a token.
     */
    private static OccasioAPI getOccasioAPI () {

        OkHttpClient.Builder customBuilder = OkHttpClientHolder.getBuilder();
        customBuilder.addInterceptor(new BaseInterceptor());
        customBuilder.addInterceptor(new BackendInterceptor());

        final OkHttpClient client = customBuilder.build();

        // Callbacks run on the shared installation executor rather than on a new one per client.
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .baseUrl(APIEndpointDefaultNamespace)
                .callbackExecutor(INSTALLATION_CALLBACK_EXECUTOR)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(OccasioAPI.class);
    }

    public static class InstallationResponse {
        public final String token;

        public InstallationResponse (String token) {
            this.token = token;
        }
    }

    private static class BaseInterceptor implements Interceptor {
        /**
         * Overridden by InstalledInterceptor to add the token; the key is quoted inside the header
         * value.
         */
        protected String getAuthorizationHeader () {
            return String.format("Platform-Api api-key=\"%1$s\"", BaseOccasioApplication.getContext().getApiKey());
        }

        @Override
        public Response intercept (Chain chain) throws IOException {
            Request original = chain.request();

            Request.Builder builder = original.newBuilder();

            // Values are read on every request, so a change in data version or app version shows
            // up in the next call.
            builder.addHeader("Occasio-Platform","Android")
                    .addHeader("Occasio-Platform-Version", Build.VERSION.RELEASE)
                    .addHeader("Authorization", getAuthorizationHeader())
                    .addHeader("Occasio-Data-Version", DataRepository.getActiveSource().getManifest().getVersion().getValue())
                    .addHeader("Occasio-Native-Version", "2.4.0")
                    .addHeader("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName())
                    .addHeader("Occasio-App-Build", String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode()));

            // Date is added only when the request has none, formatted by IsoDateFormatter.
            if (TextUtils.isEmpty(chain.request().header("Date"))) {
                builder.addHeader("Date", IsoDateFormatter.getInstance().format(Calendar.getInstance()));
            }

            // Only bodies with a known positive length get the multipart Content-type; empty
            // bodies and those of unknown length, where contentLength is -1, are sent without it.
            if (chain.request().body() != null && chain.request().body().contentLength() > 0) {
                builder.addHeader("Content-type", "multipart/form-data; boundary=s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc");
            }
            Request request = builder.build();

            return chain.proceed(request);
        }
    }

    /**
     * Applies BACKEND_SETTING: sends requests for the backend hosts to the configured server.
     */
    private static class BackendInterceptor implements Interceptor {
        @Override
        public Response intercept (Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so setting the property also affects clients that already
            // exist.
            String backend = System.getProperty(BACKEND_SETTING);
            String host = request.url().host();
            // Requests to other hosts pass through unchanged, and an empty or unset property turns
            // the redirect off.
            if (!TextUtils.isEmpty(backend) && (host.equals(HttpUrl.get(APIEndpoint).host()) || host.equals(HttpUrl.get(LIVE_DATA_ENDPOINT).host()))) {
                // Only scheme, host and port come from the setting: the request keeps its path and
                // query, and any path in the setting is ignored. A malformed setting makes
                // HttpUrl.get throw IllegalArgumentException.
                HttpUrl target = HttpUrl.get(backend);
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Adds the installation token to the Authorization header; all other headers come from
     * BaseInterceptor.
     */
    private static class InstalledInterceptor extends BaseInterceptor {
        private final String apiInstallationToken;

        private InstalledInterceptor (String apiInstallationToken) {
            this.apiInstallationToken = apiInstallationToken;
        }

        @Override
        protected final String getAuthorizationHeader () {
            return String.format("Platform-Api api-key=\"%1$s\", installation-token=\"%2$s\"",
                    BaseOccasioApplication.getContext().getApiKey(),
                    apiInstallationToken);
        }
    }

    /**
     * Builds the createInstallation form from the device and user identifiers plus the app build
     * and version, with a fresh RetryUtils.randomUuid value for each call.
     */
    private static Call<InstallationResponse> getCall () {
        HashMap<String, Object> params = new HashMap<>();

        params.put("device_identifier", deviceIdentifier());
        params.put("user_identifier", userIdentifier());
        params.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
        params.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

        RequestBody requestBody = APIRequestUtils.createFormDataRequestBody(params);

        return getOccasioAPI().createInstallation(RetryUtils.randomUuid(), requestBody);
    }

    private static String deviceIdentifier () {
        return "123";
    }

    /**
     * Generated once from a random UUID and committed, then reused by every later installation
     * request, including after a token has been cleared.
     */
    private static String userIdentifier () {
        SharedPreferences preferences = BaseOccasioApplication.getSharedPreferences();
        String occasioUserIdentifier = preferences.getString(SP_OCCASIO_USER_ID, null);
        if(occasioUserIdentifier == null){
            occasioUserIdentifier = UUID.randomUUID().toString();
            preferences.edit().putString(SP_OCCASIO_USER_ID, occasioUserIdentifier).commit();
        }

        return occasioUserIdentifier;
    }
}
