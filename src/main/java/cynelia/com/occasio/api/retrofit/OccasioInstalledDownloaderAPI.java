package cynelia.com.occasio.api.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * Data bundle downloads (v1 namespace). 200 streams the zip, 304 means the bundle is unchanged.
 */
public interface OccasioInstalledDownloaderAPI {
	@Streaming
	@GET("data-bundle")
	Call<ResponseBody> getDataBundle(@Header("Idempotency-Key") String key);

	/**
	 * A delta against the given data version, which the server must know (error flag
	 * data_version_must_exist otherwise).
	 */
	@Streaming
	@GET("data-bundle/delta/{version}")
	Call<ResponseBody> getDeltaDataBundle(@Header("Idempotency-Key") String key, @Path("version") String version);
}
