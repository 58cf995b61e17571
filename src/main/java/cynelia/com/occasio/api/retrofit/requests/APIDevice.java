/*
 * Reports a snapshot of device state to the backend. It first asks APIInstallation for an
 * installation, and only inside that success callback does it gather the Bluetooth, location
 * permission, battery, Wi-Fi, connection, carrier, model, OS, locale, time zone and language
 * values into a form map. It then posts that map through the installation's v1 client. The map is
 * built when the token becomes available, not when sendDeviceStatus is called. Failures are only
 * logged, except unsuccessful server responses, which go to APIRequestUtils.handleServerError
 * together with the installation and its listener.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.RetryUtils;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.utils.ConnectionTypes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class APIDevice {

    private static final String TAG = "APIDevice";

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private APIDevice () {}

    /**
     * Fire-and-forget: returns at once, the post happens later from the installation callback, and
     * nothing is reported back to the caller.
     */
    public static void sendDeviceStatus () {
        // With the native API disabled, no token is requested and no report is sent.
        if(BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()){ return; }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationFailure(Throwable th) {
                Log.v(TAG, "onInitiationFailure");
            }

            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                HashMap<String, Object> postParams = new HashMap<>();

                Context context = BaseOccasioApplication.getContext();

                // Stays false when the device lacks Bluetooth LE or runs below API 18, so those
                // devices still send the key, with "false".
                boolean bluetoothEnabled = false;
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                        bluetoothEnabled = bluetoothAdapter.isEnabled();
                    }
                }

                // Flags go out as the strings "true" or "false", the same form String.valueOf
                // gives battery_charging below.
                postParams.put("bluetooth_enabled", bluetoothEnabled ? "true" : "false");

                boolean locationPermissionEnabled = PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext());
                postParams.put("location_permission_enabled", locationPermissionEnabled ? "true" : "false");

                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Passing a null receiver returns the current sticky battery broadcast without
                // registering anything, so nothing needs unregistering; if it is null, both
                // battery keys are left out.
                Intent batteryStatus = BaseOccasioApplication.getContext().registerReceiver(null, filter);

                if (batteryStatus != null) {
                    // Treated as a percentage: a level of 57 is sent as 0.57f below, and the -1
                    // default for a missing extra would be sent as -0.01f.
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // Status FULL is grouped with CHARGING, so both report "true"; discharging,
                    // not-charging and unknown statuses report "false".
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;

                    postParams.put("battery_charging", String.valueOf(isCharging));
                    postParams.put("battery_level", level * 0.01f);
                }



                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The Wi-Fi key is sent only when user data collection is allowed and connection
                // info exists; its value is a fixed label, so only the presence of Wi-Fi info is
                // reported.
                if (wifiManager != null && BaseOccasioApplication.getGlobalProperties().shouldCollectUserData()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (null != wifiInfo) {
                        postParams.put("wifi_ssid", "Wi-Fi");
                    }
                }

                String connectionString = ConnectionTypes.getConnectionType();
                postParams.put("connection_type", connectionString);

                /* CARRIER NAME */
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The carrier key is left out only when the telephony service is unavailable.
                if (mTelephonyManager != null) {
                    String carrierName = mTelephonyManager.getNetworkOperatorName();
                    postParams.put("carrier_name", carrierName);
                }

                /* MODEL */
                postParams.put("model", Build.MODEL);

                /* PLATFORM */
                postParams.put("os_name", "android");

                /* PLATFORM VERSION */
                postParams.put("os_version", Build.VERSION.RELEASE);

                /* LOCALE */
                postParams.put("locale", Locale.getDefault());

                /* TIMEZONE */
                postParams.put("time_zone", TimeZone.getDefault().getID());

                /* LANGUAGE */
                String languageCode = Localisation.getResourcesLocale().getKey();
                postParams.put("language", languageCode);

                // Logs the complete map, carrier and Wi-Fi entries included, at verbose level.
                Log.v(TAG, postParams.toString());
                // Posts the map as form data with a fresh RetryUtils.randomUuid value and the
                // token read through DefaultUpdatables.INSTANCE; the Void response types mean any
                // success body is ignored.
                installation.getOccasioInstalledAPI().postDeviceStatus(RetryUtils.randomUuid(), APIRequestUtils.createFormDataRequestBody(postParams), installation.getToken(DefaultUpdatables.INSTANCE)).enqueue(new ThreadedRetrofitCallback<Void, Void, ErrorResponse>() {

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException, JSONException {
                        // Wraps the status code and error body so handleServerError can inspect
                        // them.
                        return new ErrorResponse(code, errorBody);
                    }

                    @Override
                    public void onThreadedFailure(Call<Void> call, Throwable t) {
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful (final ErrorResponse errorResponse) {
                        Log.v(TAG, "onResponse NOTisSuccessful");
                        // Hands the installation and listener on so APIRequestUtils can deal with
                        // token-related server errors; its boolean result is ignored here, unlike
                        // in APIJSRequest.
                        APIRequestUtils.handleServerError(errorResponse, installation, installationListener);
                    }

                    @Override
                    public Void onAsyncResponseSuccessful(Void jsonStringResponseBodyWrapper) {
                        // Nothing to convert; the Void value is passed through unchanged.
                        return jsonStringResponseBodyWrapper;
                    }

                    @Override
                    public void onThreadedResponseSuccessful (Void jsonObject) {
                        Log.v(TAG, "onResponse isSuccessful");
                    }
                });
            }
        });
    }
}
