/*
 * Small OkHttp helpers that give a UTF-8 JSON media type and wrap a string as a request body with
 * a chosen media type.
 */
package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OkHttpFactory {

    public static MediaType getJsonMediaType(){
        return MediaType.parse("application/json; charset=utf-8");
    }

    public static RequestBody getBody(final String string, final MediaType json){
        return RequestBody.create(json, string);
    }

}
