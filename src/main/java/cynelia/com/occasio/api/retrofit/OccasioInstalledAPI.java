/*
 * Retrofit builds the implementation of these calls, and each method returns a Call that does
 * nothing until it is executed or enqueued. The generic methods take a full URL through @Url,
 * which overrides the base URL. The other methods resolve relative paths against the base URL.
 * Methods returning Call<Void> discard the response body, so only the HTTP status tells the caller
 * the outcome.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Backend calls of an installation (v1 namespace), authorised with the API key and the
 * installation token. Every call but getGeofences needs an Idempotency-Key header value;
 * RetryUtils.randomUuid() produces one. A "Date" parameter is the time the reported event
 * happened, in IsoDateFormatter's format.
 */
public interface OccasioInstalledAPI {

	// Commands of the "api" script bridge; the URL is absolute.

	@POST
	Call<ResponseBody> post(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody request_body);

	@POST
	Call<ResponseBody> postWithoutBody(@Header("Idempotency-Key") String key, @Url String url);

	/**
	 * The idempotency key is sent as a header on reads too.
	 */
	@GET
	Call<ResponseBody> get(@Header("Idempotency-Key") String key, @Url String url);

	@PUT
	Call<ResponseBody> put(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody request_body);

	@PUT
	Call<ResponseBody> putWithoutBody(@Header("Idempotency-Key") String key, @Url String url);

	@PATCH
	Call<ResponseBody> patch(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody request_body);

	@PATCH
	Call<ResponseBody> patchWithoutBody(@Header("Idempotency-Key") String key, @Url String url);

	@DELETE
	Call<ResponseBody> delete(@Header("Idempotency-Key") String key, @Url String url);

	// Installation

	@PUT("installations/{token}/push-token")
	Call<Void> putPushToken(@Header("Idempotency-Key") String key, @Body RequestBody request_body, @Path("token") String installation_token);

	/**
	 * installation_token fills the {token} path segment, and Retrofit URL-encodes it.
	 */
	@POST("installations/{token}/device-status")
	Call<Void> postDeviceStatus(@Header("Idempotency-Key") String key, @Body RequestBody request_body, @Path("token") String installation_token);

	@POST("location-reports")
	Call<Void> postLocation(@Header("Idempotency-Key") String key, @Header("Date") String date, @Body RequestBody request_body);

	// Notifications

	@GET("notifications/{id}/action")
	Call<ResponseBody> getNotificationAction(@Header("Idempotency-Key") String key, @Path("id") int session_id);

	/**
	 * The session id is written into the path as a decimal number.
	 */
	@POST("notifications/{id}/receipt")
	Call<Void> postNotificationReceipt(@Header("Idempotency-Key") String key, @Path("id") int session_id);

	// Regions: answers hold {"id": ping id, "notifications": [...]}

	@POST("beacon-pings")
	Call<ResponseBody> postBeaconPingEntry(@Header("Idempotency-Key") String key, @Header("Date") String date, @Body RequestBody request_body);

	/**
	 * ping_id is the id an entry answer returned; RegionResponse reports -1 when that answer had
	 * none.
	 */
	@POST("beacon-pings/{id}/exit")
	Call<ResponseBody> postBeaconPingExit(@Header("Idempotency-Key") String key, @Header("Date") String date, @Path("id") int ping_id, @Body RequestBody request_body);

	/**
	 * This call sends no headers or parameters of its own, and the answer body is returned raw.
	 */
	@GET("geofences")
	Call<ResponseBody> getGeofences();

	@POST("geofence-pings")
	Call<ResponseBody> postGeofencePingEntry(@Header("Idempotency-Key") String key, @Header("Date") String date, @Body RequestBody request_body);

	// Payments

	@POST("orders")
	Call<ResponseBody> authorizeOrderPayment(@Header("Idempotency-Key") String key, @Body RequestBody request_body);

	/**
	 * Same form as authorizeOrderPayment, but posted to the upgrade-orders path.
	 */
	@POST("upgrade-orders")
	Call<ResponseBody> authorizeUpgradeOrderPayment(@Header("Idempotency-Key") String key, @Body RequestBody request_body);
}
