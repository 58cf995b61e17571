/*
 * Models a geographic area as a list of circles, each with a centre and a radius, and answers
 * whether a point lies in any of them. Points from an android Location, a Location data value or a
 * raw LatLng all funnel into containsLatLng. containsLatLng tests the sub-regions in list order
 * and stops at the first hit. Instances are built from a parcel or from a string primitive holding
 * JSON with a "regions" array.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region implements Type.Data<Region, PrimitiveWrapper.Void> {

    /**
     * This is one circle of the region. Its radius is compared with the result of
     * Location.distanceBetween, which is in metres. The type field is stored and parcelled but
     * plays no part in the containment test.
     */
    public static class SubRegion implements Parcelable {

        public String type;
        public float radius;
        public double latitude;
        public double longitude;

        /**
         * This value is built from latitude and longitude on first use and then reused. Because
         * those fields are public, changing them later does not update the cached LatLng.
         */
        private LatLng latLng;
        public LatLng getLatLng() {
            if (latLng == null) latLng = new LatLng(latitude, longitude);
            return latLng;
        }

        public boolean isWithinRadius(LatLng latLng) {
            final LatLng center = getLatLng();

            // distanceBetween writes its result into this array instead of returning it, and index
            // 0 holds the distance in metres.
            float[] distanceAsFloat = new float[1];
            android.location.Location.distanceBetween(
                    latLng.latitude, latLng.longitude,
                    center.latitude, center.longitude,
                    distanceAsFloat
            );

            final double distance = distanceAsFloat[0];
            // The boundary counts as inside; for example, a point 50.0 m from a centre with radius
            // 50 is within.
            return distance <= radius;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeFloat(radius);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        private SubRegion(String type, float radius, double latitude, double longitude) {
            this.type = type;
            this.radius = radius;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public static final Creator<SubRegion> CREATOR = new Creator<SubRegion>() {
            @Override
            public SubRegion createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so these reads use up the parcel in the
                // order writeToParcel wrote it.
                return new SubRegion(in.readString(), in.readFloat(), in.readDouble(), in.readDouble());
            }

            @Override
            public SubRegion[] newArray(int size) {
                return new SubRegion[size];
            }
        };
    }

    public final List<SubRegion> subRegions;

    public Region(List<SubRegion> subRegions) {
        this.subRegions = subRegions;
    }

    public boolean containsLocation(android.location.Location location) {
        return containsLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("Region", "Not yet implemented");
        return null;
    }

    public boolean containsLocationPoint(Location location) {
        return containsLatLng(location.getLatLng());
    }

    public boolean containsLatLng(LatLng latLng) {
        // A null point is never contained, and an empty sub-region list also yields false.
        if (latLng == null) return false;
        for (SubRegion subRegion : subRegions) {
            if (subRegion.isWithinRadius(latLng)) return true;
        }
        return false;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Region> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source.createTypedArrayList(SubRegion.CREATOR));
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }

        @Override
        public Region with(JavaScriptValue javaScriptValue) {
            Log.e("Region", "Not yet implemented");
            return null;
        }

        @Override
        public Region withPrimitive(PrimitiveWrapper primitiveWrapper) {
            // The string must be JSON such as
            // {"regions":[{"type":"a","radius":25,"latitude":1.5,"longitude":2.5}]}, and each
            // entry needs all four keys.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();
            List<SubRegion> subRegions = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                JSONArray regionsJsonArray = jsonObject.getJSONArray("regions");

                for (int i = 0; i < regionsJsonArray.length(); ++i) {
                    JSONObject region = regionsJsonArray.getJSONObject(i);
                    // getDouble keeps any fraction before the value is narrowed to float, e.g. a
                    // radius of 12.7 stays 12.7.
                    subRegions.add(new SubRegion(
                        region.getString("type"),
                        (float) region.getDouble("radius"),
                        region.getDouble("latitude"),
                        region.getDouble("longitude")
                    ));
                }
            }
            catch (JSONException e) {
                // Malformed JSON, a missing "regions" array, or a missing or non-numeric field in
                // any entry all end here, so a partly built Region is never returned.
                throw new CorruptPrimitive();
            }

            return new Region(subRegions);
        }

        @Override
        public Region cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && isEqualTo((Region) o);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subRegions);
    }

    @Override
    public final PrimitiveWrapper.Void getPrimitiveWrapper() {
        // Region has no primitive form of its own, so although withPrimitive reads a string, a
        // fresh Void wrapper is returned here.
        return new PrimitiveWrapper.Void();
    }

    @Override
    public boolean isEqualTo(Region region) {
        // This compares the lists with List.equals, which matches elements in order. SubRegion
        // does not override equals, so elements match only when they are the same instances.
        return region != null && subRegions.equals(region.subRegions);
    }
}
