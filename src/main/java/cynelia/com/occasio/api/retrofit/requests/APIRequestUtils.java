/*
 * Shared helpers for the request classes: building a multipart form-data body by hand, reacting to
 * the unknown-installation server error, and upper-casing HTTP method names.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.multipart.ApiCredential;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class APIRequestUtils {

    /**
     * Delimiter between multipart parts; the same constant is written into the body and into the
     * Content-Type header below, so the two always match.
     */
    public static final String BOUNDARY = "s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc";

    public static RequestBody createFormDataRequestBody(HashMap<String, Object> requestMap) {
        RequestBody body = null;

        // An empty map returns null rather than a body with only a closing delimiter.
        if (requestMap.size() == 0) {
            return body;
        }

        Set<String> keys = requestMap.keySet();

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // Each entry becomes a delimiter line, headers, a blank line and the value, so key
            // "gcm_token" with value "abc" writes CRLF, "--", the boundary, CRLF,
            // Content-Disposition: form-data; name="gcm_token", two CRLFs, then abc.
            for (String key : keys) {
                Object value = requestMap.get(key);

                os.write(String.format("\r\n--%1$s\r\n", BOUNDARY).getBytes());
                // An ApiCredential value is written as a file part: getKey supplies the filename,
                // getIdentifier the part's Content-Type, and getBytes the raw content.
                if (value instanceof ApiCredential) {
                    ApiCredential cred = (ApiCredential)value;
                    os.write(String.format("Content-Disposition: form-data; name=\"%1$s\"; filename=\"%2$s\"\r\n", key, cred.getKey()).getBytes());
                    os.write(String.format("Content-Type: %1$s\r\n\r\n", cred.getIdentifier()).getBytes());
                    os.write(cred.getBytes());
                }
                else {
                    os.write(String.format("Content-Disposition: form-data; name=\"%1$s\"\r\n\r\n", key).getBytes());
                    os.write(String.valueOf(value).getBytes());
                }
            }
            // The closing delimiter ends with "--", which marks the end of the multipart body.
            os.write(String.format("\r\n--%1$s--\r\n", BOUNDARY).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        body = RequestBody.create(MediaType.parse("multipart/form-data; boundary=" + BOUNDARY), os.toByteArray());

        return body;
    }

    public static boolean handleServerError(ErrorResponse errorResponse,
                                            APIInstallation.Installation installation,
                                            APIInstallation.Listener installationListener) {

        // Only the unknown-installation flag is handled: it asks APIInstallation for a new token
        // with the installation and listener it was given and returns true, while any other error
        // returns false so the caller reports it.
        if (errorResponse.hasFlag("authorization_unknown_installation")) {
            APIInstallation.getInstance().getNewInstallationToken(installation, installationListener);
            return true;
        }

        return false;
    }

    public static String getHttpMethodType(String method) {
        // Upper-cases using the locale held by IsoDateFormatter rather than the device default, so
        // the case mapping follows that one locale.
        return method.toUpperCase(IsoDateFormatter.getInstance().locale);
    }

}
