/*
 * Wraps a Distance as a number-like data type. multiply and divide delegate to the Distance's own
 * arithmetic. The Distance is parcelled as a nested parcelable, and JavaScript sees only its plain
 * double value.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.DensityUtils;

import cynelia.com.occasio.utils.ParcelUtils;

public class Path extends BaseNumber<Path, Distance> {

    public Distance getDistance() {
        return value;
    }

    public Path(Distance value) {
        super(value);
    }

    @Override
    public Path multiply(Number number) {
        return new Path(value.multiply(number));
    }

    @Override
    public Path divide(Number number) {
        return new Path(value.divide(number));
    }

    @Override
    public Path remainder(Number number) {
        // This step skips Distance arithmetic: it takes the remainder of the bare double values
        // and wraps the result in a new Distance.
        return new Path(new Distance(DensityUtils.remainder(doubleValue(), number.doubleValue())));
    }

    public static Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {

        @Override
        public Path createFromParcel(Parcel source) {
            // This reads the Distance through ParcelUtils to mirror writeToParcel below, so the
            // two must change together.
            return new Path(ParcelUtils.readParcelable(source, Distance.class));
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value.doubleValue());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Path && isEqualTo((Path) obj);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, value);
    }
}
