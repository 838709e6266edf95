/*
 * Streams a file through an MD5 digest in 8 KiB chunks, then renders the 16 digest bytes as two
 * hex digits each.
 */
package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes files. */
public class FileHasher {

    /** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes actually read go into the digest, so a short final chunk is never
            // padded with stale buffer contents; the loop ends at end of stream.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x on a byte keeps the leading zero and treats it as unsigned, so 0x0a gives
                // "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file or a platform without MD5 ends here as null rather than as a thrown
            // exception.
            return null;
        }
    }
}
