package app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import projekt.launcher.App;

/** Reads entries of a backup zip, given as a file path or a content URI. */
public final class BackupFileReader {

    private BackupFileReader() {
    }

    public static boolean hasEntry(String path, String name) throws IOException {
        return readBytes(path, name) != null;
    }

    /** The entry decoded as an image, or null when the backup has no such entry. */
    public static Bitmap readBitmap(String path, String name) throws IOException {
        byte[] data = readBytes(path, name);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The entry's bytes, or null when the backup has no such entry; a file that is no zip throws. */
    public static byte[] readBytes(String path, String name) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry entry = zip.getEntry(name);
                return entry == null ? null : readAll(zip.getInputStream(entry));
            }
        }
        InputStream in = App.instance.get().getContentResolver().openInputStream(Uri.parse(path));
        if (in == null) {
            throw new IOException("Cannot open " + path);
        }
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals(name)) {
                    return readAll(zip);
                }
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
