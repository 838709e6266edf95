package app;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a value for storage: each char shifted by the key, then Base64. */
public final class Cipher {

    public enum Version { V4 }

    public static Cipher forVersion(Version version) {
        return new Cipher();
    }

    public String encode(int key, char[] text) {
        char[] shifted = new char[text.length];
        for (int i = 0; i < text.length; i++) {
            shifted[i] = (char) (text[i] + key);
        }
        return Base64.encodeToString(new String(shifted).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
