/*
 * Turns one JSON configuration object into typed appearance and behaviour settings and gives them
 * to the app as ready-to-use Android values. StyleProperties builds one Property per JSON key with
 * that type's CREATOR, and the outer class reaches them through getOwner() from PropertyOwner.
 * Every getter reads getOptionalValueIgnoringUpdates and uses a fallback when it is null: -1 for
 * colours, Typeface.DEFAULT for fonts, false for flags, and fixed numbers for the location filter
 * and timeout. Two pieces of state live outside the JSON: the background drawable cached after its
 * first successful load, and the user's data-collection opt-in kept in shared preferences.
 */
package cynelia.com.occasio;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import cynelia.com.occasio.checkout.PaymentConfiguration;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertyOwner;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONObject;

public class AppearanceSettings extends PropertyOwner<AppearanceSettings.StyleProperties> {
    /**
     * Set only by a successful background image load and never cleared, so every later
     * loadBackgroundImage call reuses the first drawable.
     */
    private Drawable cachedDrawable;
    /**
     * Shared-preferences key for the user's opt-in, read by isUserDataCollectionEnabled and
     * written by setUserDataCollectionEnabled.
     */
    private String userDataCollectionKey = "EnableUserDataCollection";

    /**
     * Holds every typed property parsed from the JSON object; the outer class reads these private
     * fields directly through getOwner().
     */
    static class StyleProperties extends PropertyRegistry {
        private final Property<Colour> navigationBarColor;
        private final Property<Colour> navigationBarTitleColor;
        private final Property<Font> navigationBarTitleFont;
        private final Property<Colour> navigationBarAccessoryColor;
        private final Property<Font> navigationBarAccessoryFont;
        private final Property<Colour> tabBarColor;
        private final Property<Colour> tabBarSelectedIconColor;
        private final Property<Colour> tabBarSelectedTitleColor;
        private final Property<Colour> tabBarUnselectedIconColor;
        private final Property<Colour> tabBarUnselectedTitleColor;
        private final Property<Font> tabBarFont;
        private final Property<Colour> controlBarColor;
        private final Property<Colour> controlBarAccessoryColor;
        private final Property<ImageDataType> interfaceBackgroundImage;
        private final Property<Text> googleAnalyticsToken;
        private final Property<Region> locationReportingRegions;
        private final Property<Number> locationReportingDistanceFilter;
        private final Property<ImageDataType> notificationIcon;
        private final Property<Bool> updateLiveData;
        private final Property<Number> preloadIndicatorDelay;
        private final Property<Number> preloadTimeLimit;
        private final Property<Colour> interfaceBackgroundColor;
        private final Property<Bool> disableNativeApi;
        private final Property<Text> enableBluetoothMessage;
        private final Property<Text> keenProjectId;
        private final Property<Text> keenWriteKey;
        private final Property<Bool> disableUserDataCollection;
        private final Property<PaymentConfiguration> paymentProviders;

        /**
         * Each property gets its key and its type's CREATOR, with null as the last argument; the
         * getters below all guard against a null value.
         */
        public StyleProperties(JSONObject json) {
            this.navigationBarColor = new Property<>(Colour.CREATOR, json, "navigation_bar_color", null);
            this.navigationBarTitleColor = new Property<>(Colour.CREATOR, json, "navigation_bar_title_color", null);
            this.navigationBarTitleFont = new Property<>(Font.CREATOR, json, "navigation_bar_title_font", null);
            this.navigationBarAccessoryColor = new Property<>(Colour.CREATOR, json, "navigation_bar_accessory_color", null);
            this.navigationBarAccessoryFont = new Property<>(Font.CREATOR, json, "navigation_bar_accessory_font", null);
            this.tabBarColor = new Property<>(Colour.CREATOR, json, "tab_bar_color", null);
            this.tabBarSelectedIconColor = new Property<>(Colour.CREATOR, json, "tab_bar_selected_icon_color", null);
            this.tabBarSelectedTitleColor = new Property<>(Colour.CREATOR, json, "tab_bar_selected_title_color", null);
            this.tabBarUnselectedIconColor = new Property<>(Colour.CREATOR, json, "tab_bar_unselected_icon_color", null);
            this.tabBarUnselectedTitleColor = new Property<>(Colour.CREATOR, json, "tab_bar_unselected_title_color", null);
            this.tabBarFont = new Property<>(Font.CREATOR, json, "tab_bar_font", null);
            this.controlBarColor = new Property<>(Colour.CREATOR, json, "control_bar_color", null);
            this.controlBarAccessoryColor = new Property<>(Colour.CREATOR, json, "control_bar_accessory_color", null);
            this.interfaceBackgroundImage = new Property<>(ImageDataType.CREATOR, json, "interface_background_image", null);
            this.googleAnalyticsToken = new Property<>(Text.CREATOR, json, "google_analytics_token", null);
            this.locationReportingRegions = new Property<>(Region.CREATOR, json, "location_reporting_regions", null);
            this.locationReportingDistanceFilter = new Property<>(Number.CREATOR, json, "location_reporting_distance_filter", null);
            this.notificationIcon = new Property<>(ImageDataType.CREATOR, json, "notification_icon", null);
            this.updateLiveData = new Property<>(Bool.CREATOR, json, "update_live_data", null);
            this.preloadIndicatorDelay = new Property<>(Number.CREATOR, json, "preload_indicator_delay", null);
            this.preloadTimeLimit = new Property<>(Number.CREATOR, json, "preload_time_limit", null);
            this.interfaceBackgroundColor = new Property<>(Colour.CREATOR, json, "interface_background_color", null);
            this.disableNativeApi = new Property<>(Bool.CREATOR, json, "disable_native_api", null);
            this.enableBluetoothMessage = new Property<>(Text.CREATOR, json, "enable_bluetooth_message", null);
            this.keenProjectId = new Property<>(Text.CREATOR, json, "keen_project_id", null);
            this.keenWriteKey = new Property<>(Text.CREATOR, json, "keen_write_key", null);
            this.disableUserDataCollection = new Property<>(Bool.CREATOR, json, "disable_user_data_collection", null);
            this.paymentProviders = new Property<>(PaymentConfiguration.CREATOR, json, "payment_providers", null);
        }
    }

    /**
     * ColorStateList uses the first state set that matches, so the checked entry must come before
     * the wildcard; in the other order the wildcard would match every state and the selected
     * colour would never show.
     */
    private static ColorStateList createTabColorStateList(int selected, int unselected) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, StateSet.WILD_CARD}, new int[]{selected, unselected});
    }

    public AppearanceSettings(JSONObject json) {
        super(new StyleProperties(json));
    }

    public boolean isNativeApiDisabled() {
        // A missing flag counts as false, so the native API stays enabled unless the JSON turns it
        // off.
        return getOwner().disableNativeApi.getOptionalValueIgnoringUpdates() != null ? getOwner().disableNativeApi.getOptionalValueIgnoringUpdates().getValue() : false;
    }

    public int getBackgroundColor() {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white, and is returned whenever no
        // colour is configured.
        return (getOwner().interfaceBackgroundColor == null || getOwner().interfaceBackgroundColor.getOptionalValueIgnoringUpdates() == null) ? -1 : getOwner().interfaceBackgroundColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    /**
     * The callback is answered by one of three paths: at once with the cached drawable, at once
     * with failure when no image or description exists, or later from an asynchronous load.
     */
    public void loadBackgroundImage(Resources resources, final Request.RequestCallback<Drawable> callback, IUpdatables updatables) {
        // The cache is checked first, so only the first successful load reaches the image loader.
        if (this.cachedDrawable == null) {
            if (!(getOwner().interfaceBackgroundImage == null || getOwner().interfaceBackgroundImage.getOptionalValueIgnoringUpdates() == null)) {
                // getImageDescription is called once for this check and again for the load, with
                // the same updatables each time.
                if (getOwner().interfaceBackgroundImage.getOptionalValueIgnoringUpdates().getImageDescription(updatables) != null) {
                    getOwner().interfaceBackgroundImage.getOptionalValueIgnoringUpdates().getImageDescription(updatables)
                            .loadDrawable(null, resources, new Request.RequestCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The drawable is cached before the caller is notified, so a call made
                            // from inside the callback already finds it.
                            AppearanceSettings.this.cachedDrawable = drawable;
                            callback.handleSuccess(AppearanceSettings.this.cachedDrawable);
                        }

                        @Override
                        public void onFailure() {
                            callback.handleFailure();
                        }

                        // A cancelled load reaches neither handleSuccess nor handleFailure on the
                        // caller's callback.
                        @Override
                        protected void onCancelled() {}
                    });
                    // Returning here stops the failure call below from also firing while the
                    // asynchronous load is still pending.
                    return;
                }
            }
            // Reached when no image is configured or it has no description.
            callback.handleFailure();
            return;
        }
        callback.handleSuccess(this.cachedDrawable);
    }

    public String getKeenProjectId() {
        // Returns null when no project id is configured.
        return getOwner().keenProjectId.getOptionalValueIgnoringUpdates() != null ? getOwner().keenProjectId.getOptionalValueIgnoringUpdates().getText() : null;
    }

    public String getKeenWriteKey() {
        // Returns null when no write key is configured.
        return getOwner().keenWriteKey.getOptionalValueIgnoringUpdates() != null ? getOwner().keenWriteKey.getOptionalValueIgnoringUpdates().getText() : null;
    }

    public float getLocationSmallestDisplacement() {
        // Falls back to 15.0f when no distance filter is configured.
        return (getOwner().locationReportingDistanceFilter == null || getOwner().locationReportingDistanceFilter.getOptionalValueIgnoringUpdates() == null) ? 15.0f : getOwner().locationReportingDistanceFilter.getOptionalValueIgnoringUpdates().floatValue();
    }

    public Region getRegion() {
        // Gives back the configured Region unchanged, or null.
        return (getOwner().locationReportingRegions == null || getOwner().locationReportingRegions.getOptionalValueIgnoringUpdates() == null) ? null : getOwner().locationReportingRegions.getOptionalValueIgnoringUpdates();
    }

    public int getNavigationBarAccessoryColor() {
        // Returns -1 (opaque white) when unset, like the other colour getters.
        return getOwner().navigationBarAccessoryColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().navigationBarAccessoryColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    public Typeface getNavigationBarAccessoryFont() {
        // Unset fonts fall back to Typeface.DEFAULT.
        return getOwner().navigationBarAccessoryFont.getOptionalValueIgnoringUpdates() == null ? Typeface.DEFAULT : getOwner().navigationBarAccessoryFont.getOptionalValueIgnoringUpdates().getTypeface();
    }

    public Typeface getNavigationBarTitleFont() {
        return getOwner().navigationBarTitleFont.getOptionalValueIgnoringUpdates() == null ? Typeface.DEFAULT : getOwner().navigationBarTitleFont.getOptionalValueIgnoringUpdates().getTypeface();
    }

    public PaymentConfiguration getPaymentProviderConfiguration() {
        // No fallback here, so callers must handle null when no payment providers are configured.
        return getOwner().paymentProviders.getOptionalValueIgnoringUpdates();
    }

    public long getLoadingTimeout() {
        // Scales the configured value by 1000, so a limit of 3 gives 3000; an unset limit gives 0,
        // which shouldUpdateOnLaunch reads as "off".
        return (getOwner().preloadTimeLimit == null || getOwner().preloadTimeLimit.getOptionalValueIgnoringUpdates() == null) ? 0 : getOwner().preloadTimeLimit.getOptionalValueIgnoringUpdates().longValue() * 1000;
    }

    public int getTabBarColor() {
        return getOwner().tabBarColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().tabBarColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    public Typeface getTabBarTypeface() {
        return getOwner().tabBarFont.getOptionalValueIgnoringUpdates() == null ? Typeface.DEFAULT : getOwner().tabBarFont.getOptionalValueIgnoringUpdates().getTypeface();
    }

    private int getTabBarSelectedIconColor() {
        return getOwner().tabBarSelectedIconColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().tabBarSelectedIconColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    private int getTabBarUnselectedIconColor() {
        return getOwner().tabBarUnselectedIconColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().tabBarUnselectedIconColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    public ColorStateList getTabBarIconTint() {
        // The selected colour is used for the checked tab and the unselected colour for every
        // other state.
        return createTabColorStateList(getTabBarSelectedIconColor(), getTabBarUnselectedIconColor());
    }

    private int getTabBarSelectedTitleColor() {
        return getOwner().tabBarSelectedTitleColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().tabBarSelectedTitleColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    private int getTabBarUnselectedTitleColor() {
        return getOwner().tabBarUnselectedTitleColor.getOptionalValueIgnoringUpdates() == null ? -1 : getOwner().tabBarUnselectedTitleColor.getOptionalValueIgnoringUpdates().getArgb();
    }

    public boolean isLiveDataEnabled() {
        // Live data updates stay off unless the JSON turns them on.
        return (getOwner().updateLiveData == null || getOwner().updateLiveData.getOptionalValueIgnoringUpdates() == null) ? false : getOwner().updateLiveData.getOptionalValueIgnoringUpdates().getValue();
    }

    public ColorStateList getTabBarTextColor() {
        // Builds the title colours with the same checked-first ordering as the icon tint.
        return createTabColorStateList(getTabBarSelectedTitleColor(), getTabBarUnselectedTitleColor());
    }

    public boolean shouldCollectUserData() {
        // Collection is on unless the JSON disables it, and a stored opt-in overrides that. With
        // the flag true and no stored value the result is false; with the flag true and a stored
        // true it is true; with no flag it is true whatever is stored.
        return !isUserDataCollectionDisabled() || isUserDataCollectionEnabled();
    }

    public boolean shouldUpdateOnLaunch() {
        // True only when getLoadingTimeout is non-zero, so a missing or zero preload time limit
        // turns the launch update off.
        return getLoadingTimeout() != 0;
    }

    public boolean isUserDataCollectionDisabled() {
        // A missing flag means collection is not disabled.
        return getOwner().disableUserDataCollection.getOptionalValueIgnoringUpdates() != null && getOwner().disableUserDataCollection.getOptionalValueIgnoringUpdates().getValue();
    }

    private boolean isUserDataCollectionEnabled() {
        // Defaults to false when the user has never stored a choice.
        return BaseOccasioApplication.getSharedPreferences().getBoolean(this.userDataCollectionKey, false);
    }

    public void setUserDataCollectionEnabled(boolean isEnabled) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so the next read already sees the new value.
        BaseOccasioApplication.getSharedPreferences().edit().putBoolean(this.userDataCollectionKey, isEnabled).apply();
    }

    public String getBluetoothDialogMessage() {
        // Returns null when no Bluetooth prompt text is configured.
        return getOwner().enableBluetoothMessage.getOptionalValueIgnoringUpdates() != null ? getOwner().enableBluetoothMessage.getOptionalValueIgnoringUpdates().getText() : null;
    }
}
