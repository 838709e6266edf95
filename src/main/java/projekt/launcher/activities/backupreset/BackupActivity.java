/*
 * Creates one zip backup when started, then closes itself. The home screen preview is drawn on the
 * UI thread in onCreate. Reading and zipping then run on a new thread, which finishes the activity
 * through runOnUiThread. Every entry goes through put, which skips null bytes, so a missing
 * wallpaper, settings file or database only leaves that entry out.
 */
package projekt.launcher.activities.backupreset;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import app.BackupFileReader;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import projekt.launcher.App;

/**
 * Writes a backup of the wallpaper, the settings file, launcher.db and a preview of the home
 * screen into the backup folder, then returns.
 */
public class BackupActivity extends AppCompatActivity {
    private static final String TAG = "BackupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing reads live views, so it happens here on the UI thread before the worker thread
        // starts.
        final Bitmap preview = drawHomeScreen();
        new Thread(() -> {
            writeBackup(preview);
            // finish has to run on the UI thread. It runs whether the backup succeeded or only
            // logged a failure.
            runOnUiThread(this::finish);
        }).start();
    }

    /** The running home screen drawn into a bitmap, or null when none is shown. */
    private static Bitmap drawHomeScreen() {
        Activity launcher = LauncherAppState.INSTANCE == null ? null : LauncherAppState.INSTANCE.mLauncher;
        View view = launcher == null ? null : launcher.getWindow().getDecorView();
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so no preview is drawn.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The wallpaper falls in as the preview when no home screen is shown. */
    private void writeBackup(Bitmap preview) {
        File dir = new File(BackupResetActivity.HYPERION_BACKUP_DIR);
        dir.mkdirs();
        // Locale.US keeps the digits ASCII whatever the device locale, and the fixed-width fields
        // make names sort by time.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        // The settings XML is read straight from the app's shared_prefs folder, and its file name
        // becomes the zip entry name.
        File prefs = new File(getApplicationInfo().dataDir,
                "shared_prefs/projekt.launcher_preferences.xml");
        // Writes pending settings to their file first
        App.getPrefs().edit().commit();
        try (ZipOutputStream zip = new ZipOutputStream(
                new FileOutputStream(new File(dir, name + ".backup")))) {
            byte[] wallpaper = readWallpaper();
            put(zip, "wallpaper.png", wallpaper);
            put(zip, prefs.getName(), readFile(prefs));
            put(zip, "launcher.db", readFile(getDatabasePath("launcher.db")));
            // With no preview, preview.png reuses the wallpaper bytes; if both are null, put
            // leaves both entries out.
            if (preview != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect.
                preview.compress(Bitmap.CompressFormat.PNG, 100, png);
                wallpaper = png.toByteArray();
            }
            put(zip, "preview.png", wallpaper);
        } catch (IOException e) {
            // A failed write is only logged, and a partly written zip stays in the folder.
            Log.e(TAG, "Backup failed", e);
        }
    }

    private byte[] readWallpaper() {
        // getWallpaperFile needs API 24, so on older devices the backup has no wallpaper.
        if (!Utilities.ATLEAST_NOUGAT) {
            return null;
        }
        try (ParcelFileDescriptor file = WallpaperManager.getInstance(this)
                .getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            // The wallpaper manager may return null when there is no system wallpaper file; that
            // case, like any exception, counts as no wallpaper.
            return file == null ? null : readFile(new FileInputStream(file.getFileDescriptor()));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "No wallpaper to back up", e);
            return null;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        // A missing settings file or database gives null, which put turns into a skipped entry.
        return file.isFile() ? readFile(new FileInputStream(file)) : null;
    }

    private static byte[] readFile(InputStream file) throws IOException {
        // The try-with-resources closes the stream it was handed, even when reading fails.
        try (InputStream in = file) {
            return BackupFileReader.readAll(in);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        if (data != null) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
    }
}
