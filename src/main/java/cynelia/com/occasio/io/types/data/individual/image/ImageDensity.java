/*
 * Maps image scale multipliers and screen dpi values to 1x, 2x and 3x buckets, each carrying a
 * reference dpi, plus a None bucket that uses the device's own density.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum ImageDensity {
    /**
     * None keeps multiplier 1 but takes the device's actual densityDpi, read once when the enum
     * initializes.
     */
    None(1, Resources.getSystem().getDisplayMetrics().densityDpi),
    OneTimes(1, DisplayMetrics.DENSITY_MEDIUM),
    TwoTimes(2, DisplayMetrics.DENSITY_XHIGH),
    ThreeTimes(3, DisplayMetrics.DENSITY_XXHIGH);

    private final int multiplier;
    private final int dpi;

    ImageDensity(int multiplier, int screenDpi) {

        this.multiplier = multiplier;
        this.dpi = screenDpi;
    }

    public static ImageDensity forMultiplier(int multiplier) {
        switch (multiplier) {
            case 1:
                return OneTimes;
            case 2:
                return TwoTimes;
            case 3:
                return ThreeTimes;
        }

        // Any multiplier other than 1, 2 or 3, such as 0 from a missing ratio, gives None.
        return None;
    }

    public static ImageDensity forDpi(int screenDpi) {
        // Only exact constants match. 160 gives OneTimes and 320 gives TwoTimes, but values not
        // listed, such as 260 or 480, give ThreeTimes.
        switch (screenDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                return OneTimes;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                return TwoTimes;
        }
        return ThreeTimes;
    }

    public static ImageDensity forSystemDensity() {
        return forDpi(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getDpi() {
        return dpi;
    }
}
