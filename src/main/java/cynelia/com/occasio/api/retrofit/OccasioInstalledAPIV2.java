/*
 * Retrofit API that declares a POST to commerce-payment with an Idempotency-Key header and a raw
 * request body.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OccasioInstalledAPIV2 {
	@POST("commerce-payment")
	Call<ResponseBody> createPayment(@Header("Idempotency-Key") String key, @Body RequestBody request_body);
}
