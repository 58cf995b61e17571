package cynelia.com.occasio.utils;

import android.content.res.Resources;

/**
 * Conversions between density-independent pixels and screen pixels, and the small sums of layout
 * and value arithmetic built on them.
 */
public final class DensityUtils {

    private DensityUtils() {}

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }

    public static int pxToDp(int px) {
        return Math.round(px / density());
    }

    /**
     * Splits a length into equal parts; no parts leaves it whole.
     */
    public static int splitSize(int total, int parts) {
        return parts > 0 ? total / parts : total;
    }

    /**
     * Pages needed to show all items, perPage at a time (a partial page counts).
     */
    public static int pageCount(int items, int perPage) {
        return perPage > 0 ? (items + perPage - 1) / perPage : 0;
    }

    /**
     * The remainder of value divided by divisor, with the sign of value (as % on doubles).
     */
    public static double remainder(double value, double divisor) {
        return value % divisor;
    }
}
