package cynelia.com.occasio.api.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The live data host. Requests carry no authorisation headers; the app is named by its API key.
 */
public interface LiveDataAPI {
	@GET("live-data/{apiKey}")
	Call<ResponseBody> getLiveData(@Path("apiKey") String api_key);
}
