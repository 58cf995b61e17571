/*
 * Describes a beacon region by uuid, major and minor, where a null uuid, or a major or minor of
 * -1, matches any value. CREATOR builds one from a JavaScript object, from a JSON string primitive
 * or from a Parcel. isEqualTo and matches apply this set's wildcard rules to another set or to a
 * scanned Beacon, while equals and hashCode compare the three fields exactly.
 * createJavaScriptValue turns the set into a JavaScript Beacon value.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager.BeaconListener.BeaconFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSet implements Type.Data<BeaconSet, PrimitiveWrapper.Void>,
        BeaconFilter {

    // --- Serialization --- //

    public static cynelia.com.occasio.io.types.Creator.Data<BeaconSet> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<BeaconSet>() {
        // Reads uuid, major and minor in the order writeToParcel writes them.
        @Override
        public BeaconSet createFromParcel(Parcel in) {
            return new BeaconSet(
                    in.readString(),
                    in.readInt(),
                    in.readInt()
            );
        }

        @Override
        public BeaconSet[] newArray(int size) {
            return new BeaconSet[size];
        }

        @Override
        public BeaconSet with(final JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            final Map<String, JavaScriptValue> properties = value.asMap();
            final String type = JavaScriptUtil.getString(properties, "type");
            // Only the one type handled here builds a set; any other type ends in
            // InvalidPrimitive. A missing major or minor falls back to -1, the wildcard.
            switch (type) {
                case "ibeacon":
                        final String uuid = JavaScriptUtil.getString(properties, "uuid");
                        final int major = JavaScriptUtil
                                .getProperty(properties, "major", -1,
                                        new JavaScriptUtil.Closure<Integer>() {
                                            @Override
                                            public Integer unwrap(JavaScriptValue value) {
                                                return value.asNumber().intValue();
                                            }
                                        });
                        final int minor = JavaScriptUtil
                                .getProperty(properties, "minor", -1,
                                        new JavaScriptUtil.Closure<Integer>() {
                                            @Override
                                            public Integer unwrap(JavaScriptValue value) {
                                                return value.asNumber().intValue();
                                            }
                                        });
                        return new BeaconSet(uuid, major, minor);
            }
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }

        @Override
        public BeaconSet withPrimitive(PrimitiveWrapper value) {
            try {
                // Only a string primitive is accepted. It must hold a JSON object with the handled
                // type, a uuid and, say, "major":4, which gives major 4 and minor -1.
                if (!(value instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                try {
                    final JSONObject beacon = new JSONObject(((PrimitiveWrapper.String) value).getValue());
                    final String beaconType = beacon.optString("type");
                    switch (beaconType) {
                        case "ibeacon":
                            final String uuid = beacon.optString("uuid");
                            // A missing or empty uuid throws CorruptPrimitive, so this path never
                            // builds a wildcard uuid.
                            if (TextUtils.isEmpty(uuid)) throw new CorruptPrimitive();

                            final int major = beacon.optInt("major", -1);
                            final int minor = beacon.optInt("minor", -1);
                            return new BeaconSet(uuid, major, minor);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                // Reached for an unknown type, or for unparsable JSON after its stack trace is
                // printed.
                throw new IncorrectPrimitiveType();
            } catch (Throwable undeclared) {
                // Checked exceptions thrown above leave through rethrow unchanged, so the method
                // needs no throws clause.
                throw rethrow(undeclared);
            }
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            // E is inferred as an unchecked type at the call site and the cast is erased, so the
            // original throwable escapes as it is; the RuntimeException return type only lets
            // callers write throw rethrow(...).
            throw (E) thrown;
        }
    };

    /**
     * Null means any uuid.
     */
    private final String uuid;
    /**
     * -1 means any major, and likewise -1 in minor means any minor.
     */
    private final int major;
    private final int minor;

    public BeaconSet(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Example: a set with major -1 matches 7, while one with major 3 matches only 3.
     */
    private boolean matchesMajor(final int major) {
        return this.major == -1 || this.major == major;
    }

    private boolean matchesMinor(final int minor) {
        return this.minor == -1 || this.minor == minor;
    }

    private boolean matchesUuid(final String uuid) {
        // A null uuid matches any uuid. Otherwise the match is exact and case-insensitive.
        return this.uuid == null || this.uuid.equalsIgnoreCase(uuid);
    }

    @Override
    public UUID getUuid() {
        // A null uuid, the wildcard, gives null. UUID.fromString throws for a malformed uuid.
        return uuid == null ? null : UUID.fromString(uuid);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    /**
     * Has no primitive form and gives an empty Void wrapper.
     */
    @Override
    public PrimitiveWrapper.Void getPrimitiveWrapper() {
        return new PrimitiveWrapper.Void();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String, JavaScriptValue> values = new HashMap<>();
        // The key here is beaconType, while the parsers read type.
        values.put("beaconType", JavaScriptValueFactory.create("ibeacon"));
        if (uuid != null) {
            // The uuid is upper-cased, and it is left out when null.
            values.put("uuid", JavaScriptValueFactory.create(uuid.toUpperCase()));
        }
        // Wildcards are passed on as -1.
        values.put("major", JavaScriptValueFactory.create(Integer.valueOf(major)));
        values.put("minor", JavaScriptValueFactory.create(Integer.valueOf(minor)));
        return JavaScriptEnvironment.getInstance().createValue("Beacon", values);
    }

    @Override
    public boolean equals(Object o) {
        // Exact comparison in which uuid case and wildcards count, unlike isEqualTo; a null
        // argument gives false.
        if (!(o instanceof BeaconSet)) return false;
        final BeaconSet other = (BeaconSet) o;
        return TextUtils.equals(uuid, other.uuid) && major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        // Example: null uuid, major 2, minor 3 gives 31 * (31 * 0 + 2) + 3 = 65.
        return 31 * (31 * (uuid == null ? 0 : uuid.hashCode()) + major) + minor;
    }

    @Override
    public boolean isEqualTo(final BeaconSet beacon) {
        // This set acts as the pattern and the argument as the candidate, so the test runs one
        // way. A set of (null, -1, -1) isEqualTo any set, but a set with a concrete uuid is not
        // isEqualTo it.
        return beacon != null &&
                matchesUuid(beacon.uuid) &&
                matchesMajor(beacon.major) &&
                matchesMinor(beacon.minor);
    }

    @Override
    public String toString() {
        // Example: null uuid, major 4, minor -1 prints "BeaconSet: null 4 *".
        return "BeaconSet: " + uuid + " " +
                (major == -1 ? "*" : major) + " " +
                (minor == -1 ? "*" : minor);
    }

    // --- Parcelable --- //

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Going through UUID writes the canonical lowercase form. A null uuid is written as null;
        // a malformed uuid throws here.
        dest.writeString(uuid == null ? null : getUuid().toString());
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    // --- BeaconFilter --- //

    @Override
    public boolean matches(Beacon beacon) {
        // Applies the same wildcard rules as isEqualTo to a scanned beacon's fields.
        return matchesUuid(beacon.getUuid()) &&
                matchesMajor(beacon.getMajor()) &&
                matchesMinor(beacon.getMinor());
    }
}
