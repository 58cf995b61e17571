package cynelia.com.occasio.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "permissions" list of Occasio.json: each entry names a permission "type" (as the permission
 * script bridge does, e.g. "location") and the "requirement" that says when it is asked for.
 */
public class PermissionRequests {
    private static final int REQUEST_CODE = 1;

    private final List<PermissionType> types = new ArrayList<>();
    private final List<RequirementType> requirements = new ArrayList<>();

    public PermissionRequests(JSONArray permissions) throws JSONException {
        for (int i = 0; i < permissions.length(); i++) {
            JSONObject permission = permissions.getJSONObject(i);
            types.add(PermissionType.fromLegacyName(permission.getString("type")));
            requirements.add(RequirementType.fromOccasioString(permission.getString("requirement")));
        }
    }

    /**
     * The Android permissions of every listed type with this requirement that are not granted yet.
     */
    private List<String> getUnmetPermissions(Activity activity, RequirementType requirement) {
        List<String> unmet = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (requirements.get(i) == requirement && !types.get(i).isGranted(activity))
                unmet.addAll(types.get(i).getAndroidPermissions());
        }
        return unmet;
    }

    public boolean hasUnmetRequirement(Activity activity, RequirementType requirement) {
        return !getUnmetPermissions(activity, requirement).isEmpty();
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult.
     */
    public void requestPermissions(Activity activity, RequirementType requirement) {
        List<String> unmet = getUnmetPermissions(activity, requirement);
        ActivityCompat.requestPermissions(activity, unmet.toArray(new String[unmet.size()]), REQUEST_CODE);
    }
}
