package cynelia.com.occasio.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * A kind of permission the app asks for, with the Android permissions it stands for.
 */
public enum PermissionType {
    LocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final List<String> androidPermissions;

    PermissionType(String... androidPermissions) {
        this.androidPermissions = Arrays.asList(androidPermissions);
    }

    public List<String> getAndroidPermissions() {
        return androidPermissions;
    }

    /**
     * Granted only when every Android permission of the type is granted.
     */
    public boolean isGranted(Context context) {
        for (String permission : androidPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * The name used by Occasio.json and scripts. An unknown name throws
     * EnumConstantNotPresentException, and null throws NullPointerException from the switch.
     */
    public static PermissionType fromLegacyName(String name) {
        switch (name) {
            case "location":
                return LocationPermission;
            default:
                throw new EnumConstantNotPresentException(PermissionType.class, name);
        }
    }
}
