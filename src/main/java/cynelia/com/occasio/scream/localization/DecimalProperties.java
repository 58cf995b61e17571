/*
 * Computes the operands that plural rules use for a number and carries them across Android
 * parcels. valueOf picks a count of fraction digits between the given bounds, cuts the fraction to
 * that many digits as an int, and derives the trimmed forms with the two helpers; the private
 * constructor stores all six values in public final fields. writeToParcel and CREATOR write and
 * read the fields in the same order, so the two must be changed together.
 */
package cynelia.com.occasio.scream.localization;

import android.os.Parcel;
import android.os.Parcelable;

public class DecimalProperties implements Parcelable {

    // Plural operands: n absolute value, i integer part, v visible fraction digit count,
    // w fraction digit count without trailing zeros, f visible fraction digits,
    // t fraction digits without trailing zeros.
    public final double n;
    public final int i;
    public final int v;
    public final int w;
    public final int f;
    public final int t;

    /**
     * Drops one digit from precision for each trailing zero of beforeTrimming, never going below
     * zero; for example 3 and 120 give 2, and any precision with 0 gives 0.
     */
    private static int getTrimmedPrecision(int precision, int beforeTrimming) {
        int result = precision;
        int input = beforeTrimming;
        while (input % 10 == 0 && result > 0) {
            input = input / 10;
            result--;
        }
        return result;
    }

    private static int removeTrailingZeros(int input) {
        // Strips trailing decimal zeros recursively, so 1200 gives 12; the non-zero guard returns
        // 0 for 0 instead of recursing forever.
        return input != 0 && input % 10 == 0 ? removeTrailingZeros(input / 10) : input;
    }

    public static DecimalProperties valueOf(Number input, int minDecimalPlaces, int maxDecimalPlaces) {
        double value = input.doubleValue();
        int integerPart = input.intValue();
        int precision = minDecimalPlaces;
        // Each place i whose digit (int)(10^i * value) % 10 is non-zero overwrites precision, and
        // the loop runs downward, so the lowest such place in the range wins; if none qualifies,
        // precision stays minDecimalPlaces. For example, 0.05 with bounds 0 and 2 sets precision
        // to 2 at i = 2 and keeps it, because places 1 and 0 hold zeros.
        for (int i = maxDecimalPlaces; i >= minDecimalPlaces; i--) {
            double exponent = Math.pow(10.0d, (double) i);
            if (((int) (exponent * value)) % 10 != 0) {
                precision = i;
            }
        }
        double power = Math.pow(10.0d, (double) precision);
        // The fraction is scaled and truncated to an int, so 0.05 at precision 2 gives 5.
        int decimalPart = (int) ((value - integerPart) * power);
        int trimmedDecimalPart = removeTrailingZeros(decimalPart);
        // Both trims work on the untrimmed decimalPart so that w and t describe the same digits.
        int trimmedDecimalPlaces = getTrimmedPrecision(precision, decimalPart);
        return new DecimalProperties(value, integerPart, precision, trimmedDecimalPlaces, decimalPart, trimmedDecimalPart);
    }

    private DecimalProperties(
            double value,
            int integerPart,
            int precision,
            int trimmedPrecision,
            int fraction,
            int trimmedFraction
    ) {
        this.n = value;
        this.i = integerPart;
        this.v = precision;
        this.w = trimmedPrecision;
        this.f = fraction;
        this.t = trimmedFraction;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.n);
        dest.writeInt(this.i);
        dest.writeInt(this.v);
        dest.writeInt(this.w);
        dest.writeInt(this.f);
        dest.writeInt(this.t);
    }

    /**
     * Reads the six values in exactly the order writeToParcel wrote them.
     */
    public static final Creator<DecimalProperties> CREATOR = new Creator<DecimalProperties>() {
        public DecimalProperties createFromParcel(Parcel in) {
            double value = in.readDouble();
            int integerPart = in.readInt();
            int precision = in.readInt();
            int trimmedPrecision = in.readInt();
            int fraction = in.readInt();
            int trimmedFraction = in.readInt();
            return new DecimalProperties(value, integerPart, precision, trimmedPrecision, fraction, trimmedFraction);
        }

        public DecimalProperties[] newArray(int size) {
            return new DecimalProperties[size];
        }
    };
}
