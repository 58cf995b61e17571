/*
 * Computes a hex digest of a whole directory tree with a named MessageDigest algorithm. hashPath
 * starts at a directory; hashDirectory lists its entries, skips dot-prefixed names, sorts the rest
 * and concatenates each name with its child's digest. Each child is a recursive directory digest
 * or a streamed file digest. The concatenation is then hashed again, so the result depends on
 * names, nesting and contents but not on listing order.
 */
package cynelia.com.occasio.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HashUtils {
    /**
     * Adding 0x100 forces three hex digits so substring(1) keeps exactly two with a leading zero,
     * e.g. byte 0x0a gives 266, "10a", "0a", and byte -1 gives 511, "1ff", "ff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

    private static String hashDirectory(File directory, String algorithm) {
        // The path must name a readable directory, since the list result is wrapped directly;
        // hidden dot-prefixed entries never affect the digest.
        final List<String> filenames = Arrays.asList(directory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.startsWith(".");
            }
        }));

        // Sorting fixes the order of concatenation, so the same tree always yields the same
        // digest.
        Collections.sort(filenames);
        StringBuilder hashBuilder = new StringBuilder();
        for (String filename : filenames) {
            hashBuilder.append(filename);
            File child = new File(directory, filename);
            if (child.isDirectory()) {
                hashBuilder.append(hashDirectory(child, algorithm));
            } else {
                hashBuilder.append(hashFile(child, algorithm));
            }
        }

        return hashString(hashBuilder.toString(), algorithm);
    }

    public static String hashPath(String path, String algorithm) {
        return hashDirectory(new File(path), algorithm);
    }

    private static String hashFile(File file, String algorithm) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1) {
                digest.update(bytes, 0, byteCount);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            Log.v("HashUtils", "Could not generate hash from file");
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // On failure the caller's StringBuilder appends the text "null" in place of the file
        // digest.
        return null;
    }

    private static String hashString(String string, String algorithm) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(string.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.v("HashUtils", "Could not generate hash from String");
            e.printStackTrace();
        }

        return null;
    }
}
