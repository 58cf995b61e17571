package cynelia.com.occasio.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Conversions between the byte fields of a beacon advertisement and Java values (big-endian).
 */
public final class ByteUtils {

    private ByteUtils() {}

    public static UUID bytesToUuid(byte[] bytes) {
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    public static byte[] uuidToBytes(UUID uuid) {
        final ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    /**
     * Reads the bytes as an unsigned big-endian integer; two bytes give 0 to 65535.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
