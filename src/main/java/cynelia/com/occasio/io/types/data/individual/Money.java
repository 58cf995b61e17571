/*
 * Holds an amount of money as a currency code and a double amount, both immutable. Arithmetic
 * scales only the amount and carries the currency over unchanged. Equality, hashing, parceling,
 * the JavaScript map and the "currency amount" primitive string all use just these two fields. The
 * CREATOR's readers mirror the instance's writers, so each form round trips through its matching
 * pair.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class Money implements Type.Multipliable<Money, PrimitiveWrapper.String> {

    /**
     * Kept as a plain string that may be null; only toMinorUnits looks it up as an ISO 4217 code.
     */
    private final String currency;
    private final double amount;

    public Money(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    @Override
    public Money divide(Number number) {
        // Divides in double arithmetic, so a zero divisor gives infinity or NaN rather than an
        // exception.
        return new Money(currency, amount / number.doubleValue());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String, JavaScriptValue> map = new HashMap<>();
        map.put("currency", JavaScriptValueFactory.create(currency));
        map.put("amount", JavaScriptValueFactory.create(amount));
        return JavaScriptEnvironment.getInstance().createValue("Money", map);
    }

    public double getAmount() {
        return amount;
    }

    public String formatAmount() {
        // new BigDecimal(double) takes the exact binary value, then two decimal places are kept
        // with half-even rounding, so 0.125 gives "0.12" and 0.375 gives "0.38".
        final BigDecimal num = new BigDecimal(amount);
        return num.setScale(2, RoundingMode.HALF_EVEN).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Money && isEqualTo((Money) o);
    }

    @Override
    public int hashCode() {
        // 0.0 and -0.0 compare equal, so both hash as 0.0.
        final long bits = Double.doubleToLongBits(amount == 0.0 ? 0.0 : amount);
        return 31 * (currency == null ? 0 : currency.hashCode()) + (int) (bits ^ (bits >>> 32));
    }

    public String getCurrency() {
        return currency;
    }

    public long toMinorUnits() {
        // Currency.getInstance throws IllegalArgumentException for a code it does not know. The
        // amount is scaled by the currency's default fraction digits and rounded to the nearest
        // whole unit, so 12.34 in a two-digit currency gives 1234.
        final Currency currencyInstance = Currency.getInstance(currency);
        return Math.round(amount * Math.pow(10, currencyInstance.getDefaultFractionDigits()));
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The two fields are separated by one space, which withPrimitive splits on. The amount
        // uses Double's default string form, such as "EUR 12.5".
        return new PrimitiveWrapper.String(currency + " " + amount);
    }

    @Override
    public boolean isEqualTo(Money other) {
        if (other == null) {
            return false;
        }

        // Currencies match when both are null or both are equal strings; one null and one not
        // fails. Amounts are compared with ==, so 0.0 equals -0.0 and NaN equals nothing, not even
        // itself.
        if (!(other.currency == null && currency == null)) {
            if (currency == null || !currency.equals(other.currency)) {
                return false;
            }
        }

        return other.amount == amount;
    }

    @Override
    public Money remainder(Number number) {
        // Only the amount takes the remainder, through DensityUtils.remainder; the currency is
        // kept.
        return new Money(currency, DensityUtils.remainder(amount, number.doubleValue()));
    }

    @Override
    public Money multiply(Number number) {
        return new Money(currency, amount * number.doubleValue());
    }

    @Override
    public String toString() {
        return "Money:{ Currency: " + currency + " Amount: " + amount + "}";
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Currency first, then amount; createFromParcel reads them in the same order.
        parcel.writeString(currency);
        parcel.writeDouble(amount);
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Money> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Money>() {

        @Override
        public Money createFromParcel(Parcel parcel) {
            final String currency = parcel.readString();
            final double amount = parcel.readDouble();
            return new Money(currency, amount);
        }

        @Override
        public Money[] newArray(int i) {
            return new Money[i];
        }

        @Override
        public Money with(JavaScriptValue value) {
            final Map<String, JavaScriptValue> map = value.asMap();
            final String currency = JavaScriptUtil.getString(map, "currency");
            final double amount = JavaScriptUtil.getNumber(map, "amount").doubleValue();
            return new Money(currency, amount);
        }

        @Override
        public Money withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            final String[] parts = ((PrimitiveWrapper.String) primitive).getValue().split(" ");
            // Requires exactly one space and a three-character code, so "EUR 12.5" parses while
            // "EUR12.5" and "EUR 12.5 x" are rejected. The code is not looked up as a real
            // currency here.
            if (parts.length != 2 || parts[0].length() != 3) {
                throw new CorruptPrimitive();
            }

            final String currency = parts[0];
            double amount;
            try {
                amount = Double.parseDouble(parts[1]);
            } catch (NumberFormatException exception) {
                // A malformed number is reported as CorruptPrimitive, and the parse exception is
                // not attached.
                throw new CorruptPrimitive();
            }

            return new Money(currency, amount);
        }

        @Override
        public Money cast(Type.Any instance, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, instance, scope, updatables);
        }
    };
}
