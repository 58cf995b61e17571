/*
 * A latitude and longitude pair built on AbstractLocation. It converts to and from three forms: a
 * "lat,lng" primitive string, a JavaScript map with latitude and longitude keys, and a Parcel
 * holding the two doubles in that order. The CREATOR's readers mirror the instance's writers, so
 * each form round trips through its matching pair.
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
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class Location extends AbstractLocation implements Type.Data<Location, PrimitiveWrapper.String> {

    public Location(double latitude, double longitude) {
        super(latitude, longitude);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Uses Double's default string form, so 51.5 and -0.12 give "51.5,-0.12", which
        // withPrimitive splits back on the comma.
        return new PrimitiveWrapper.String(getLat() + "," + getLng());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String, JavaScriptValue> map = new HashMap<String, JavaScriptValue>();
        // These key names must match the ones CREATOR.with reads with getNumber.
        map.put("latitude", JavaScriptValueFactory.create(getLat()));
        map.put("longitude", JavaScriptValueFactory.create(getLng()));
        return JavaScriptEnvironment.getInstance().createValue("Location", map);
    }

    @Override
    public boolean isEqualTo(Location other) {
        // Delegates to AbstractLocation while keeping the signature that Type.Data requires.
        return super.isEqualTo(other);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Latitude first, then longitude; createFromParcel reads them in the same order.
        parcel.writeDouble(getLat());
        parcel.writeDouble(getLng());
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Location> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Location>() {

        @Override
        public Location createFromParcel(Parcel parcel) {
            final double lat = parcel.readDouble();
            final double lng = parcel.readDouble();
            return new Location(lat, lng);
        }

        @Override
        public Location[] newArray(int i) {
            return new Location[i];
        }

        @Override
        public Location with(JavaScriptValue value) {
            final Map<String, JavaScriptValue> map = value.asMap();

            // Both values are read as numbers and widened to double.
            final double lat = JavaScriptUtil.getNumber(map, "latitude").doubleValue();
            final double lng = JavaScriptUtil.getNumber(map, "longitude").doubleValue();

            return new Location(lat, lng);
        }

        @Override
        public Location withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            // Exactly one comma is required, so "51.5" or "1,2,3" raise CorruptPrimitive. A part
            // that is not a number makes Double.parseDouble throw NumberFormatException, which
            // passes out of this method.
            final String[] components = ((PrimitiveWrapper.String) primitive).getValue().split(",");
            if (components.length != 2) {
                throw new CorruptPrimitive();
            }

            final double lat = Double.parseDouble(components[0]);
            final double lng = Double.parseDouble(components[1]);
            return new Location(lat, lng);
        }

        @Override
        public Location cast(Type.Any instance, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, instance, scope, updatables);
        }
    };

}
