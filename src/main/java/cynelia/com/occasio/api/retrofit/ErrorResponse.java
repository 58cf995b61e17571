/*
 * Holds a failed API call's error as a status code, reason, metadata object, flag list and
 * throwable. One constructor parses an HTTP error body whose JSON carries an error object with
 * reason, data and optional flags. The other wraps a thrown error with code 0. Callers test flags
 * with hasFlag, for example against the two constants.
 */
package cynelia.com.occasio.api.retrofit;

import android.text.TextUtils;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
	public static final String API_ERROR_FLAG_DATA_VERSION_NOT_FOUND = "data_version_must_exist";
	public static final String API_ERROR_FLAG_AUTHORIZATION_UNKNOWN_INSTALLATION = "authorization_unknown_installation";

	private final int error_code;
	private final String reason;
	private final JSONObject metadata;
	private final Collection<String> flags;
	private final Throwable throwable;

	public ErrorResponse(int error_code, ResponseBody error_body) throws IOException, JSONException {
		this.error_code = error_code;

		// This reads the whole body as text; an OkHttp ResponseBody can be consumed only once, so
		// it must not have been read before.
		String raw_error = error_body.string();

		String reason;
		JSONObject metadata;
		Collection<String> flags;
		// An empty body gets fixed placeholder values instead of a parse attempt.
		if (TextUtils.isEmpty(raw_error)) {
			reason = "No body";
			metadata = new JSONObject();
			flags = new ArrayList<>();
		} else {
			JSONObject raw_error_json = new JSONObject(raw_error);

			if (raw_error_json.has("error")) {
				JSONObject error_json = raw_error_json.getJSONObject("error");

				// reason and data are required: getString and getJSONObject throw JSONException
				// when either is missing, while flags may be absent.
				reason = error_json.getString("reason");
				metadata = error_json.getJSONObject("data");

				flags = new ArrayList<>();

				JSONArray array = error_json.optJSONArray("flags");

				if (array != null) {
					for (int i = 0; i < array.length(); ++i) {
						flags.add(array.optString(i));
					}
				}
			} else {
				//unknown error condition
				reason = "No error key";
				metadata = new JSONObject();
				flags = new ArrayList<>();
			}
		}

		this.reason = reason;
		this.metadata = metadata;
		this.flags = flags;

		// A parsed error also gets a throwable carrying the reason, so every instance built from a
		// body has one.
		throwable = new Throwable(reason);
	}

	public ErrorResponse(Throwable throwable) {
		error_code = 0;
		reason = "Throwable";
		metadata = new JSONObject();
		flags = new ArrayList<>();
		this.throwable = throwable;
	}

	public int getErrorCode() {
		return error_code;
	}

	public Collection<String> getFlags() {
		return flags;
	}

	public List<JavaScriptValue> getFlagsAsJsVal() {
		List<JavaScriptValue> result = new ArrayList<>();
		for (String flag : flags) {
			result.add(JavaScriptValueFactory.create(flag));
		}
		return result;
	}

	public JSONObject getMetadata() {
		return metadata;
	}

	public String getReason() {
		return reason;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public boolean hasFlag(String flag) {
		return flags.contains(flag);
	}
}
