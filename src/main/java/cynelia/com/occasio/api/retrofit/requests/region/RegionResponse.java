package cynelia.com.occasio.api.retrofit.requests.region;

import cynelia.com.occasio.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a beacon or geofence ping: {"id": ping id, "notifications": [notification, ...]}.
 * Both keys are optional; a missing id is -1 and missing notifications an empty list.
 */
public class RegionResponse {
    private final int pingId;
    private final List<Notification> notifications = new ArrayList<>();

    public RegionResponse(JSONObject json) throws JSONException {
        pingId = json.optInt("id", -1);
        JSONArray array = json.optJSONArray("notifications");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                notifications.add(new Notification(array.getJSONObject(i)));
            }
        }
    }

    public int getPingId() {
        return pingId;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
