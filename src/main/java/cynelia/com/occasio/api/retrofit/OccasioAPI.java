package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Backend calls authorised with the API key alone (v1 namespace).
 */
public interface OccasioAPI {
	/**
	 * Form fields device_identifier, user_identifier, app_build, app_version; answers {"token": ...}.
	 */
	@POST("installations")
	Call<APIInstallation.InstallationResponse> createInstallation(@Header("Idempotency-Key") String key, @Body RequestBody request_body);
}
