package cynelia.com.occasio.data_management;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manifest.json of a data bundle: the bundle's data version and the SHA-1 hash of each media
 * item, keyed by the item's folder name under "media".
 * <pre>{"version": "3", "hashes": {"&lt;media item&gt;": "&lt;sha1 hex&gt;"}}</pre>
 */
public class Manifest {
    /**
     * A data version. Values are made of dot-separated parts ("3", "1.12"); they must not hold an
     * underscore, which joins two versions in a BundleKey.
     */
    public static class Version {
        private final String value;

        private Version(final String value) {
            this.value = value;
        }

        public static Version parse(final String value) {
            return new Version(value);
        }

        public String getValue() {
            return value;
        }

        /**
         * True when this version is the same as or newer than the other one, so a bundle of this
         * version may stand in for a bundle of the other. Anything matches a missing version.
         * Parts are compared as numbers when both are numbers, otherwise as text:
         * "1.10" matches "1.9", "2" matches "2", "1" does not match "2".
         */
        public boolean matches(final Version other) {
            if (other == null) {
                return true;
            }

            final String[] parts = value.split("\\.");
            final String[] otherParts = other.value.split("\\.");

            for (int index = 0; index < Math.max(parts.length, otherParts.length); index++) {
                final String part = index < parts.length ? parts[index] : "0";
                final String otherPart = index < otherParts.length ? otherParts[index] : "0";

                int order;
                try {
                    order = Long.compare(Long.parseLong(part), Long.parseLong(otherPart));
                } catch (NumberFormatException e) {
                    order = part.compareTo(otherPart);
                }

                if (order != 0) {
                    return order > 0;
                }
            }

            return true;
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof Version && value.equals(((Version) obj).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final Version version;
    private final Map<String, String> hashes = new HashMap<>();

    /**
     * Throws JSONException when "version" is missing; "hashes" is optional.
     */
    public Manifest(final JSONObject json) throws JSONException {
        this.version = Version.parse(json.getString("version"));

        final JSONObject hashesJson = json.optJSONObject("hashes");
        if (hashesJson != null) {
            final Iterator<String> keys = hashesJson.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                hashes.put(key, hashesJson.getString(key));
            }
        }
    }

    public Version getVersion() {
        return version;
    }

    public Map<String, String> getHashes() {
        return hashes;
    }
}
