/*
 * Background thread that restores a backup: settings are parsed from a stored SharedPreferences
 * XML into the app's preferences, the launcher database file is replaced byte for byte, and the
 * wallpaper is set from the stored image. Each part is read through BackupFileReader only when its
 * flag is set, and is skipped when the read yields null. A failure is logged and stops the
 * remaining parts, but the UI step still runs: it dismisses the progress dialog, closes the bottom
 * sheet or clears the restore screen's dialog reference, and restarts the launcher.
 */
package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import com.android.launcher3.LauncherAppState;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity.BackupRecyclerViewAdapter.ViewHolder;
import projekt.launcher.activities.backupreset.RestoreActivity;

/**
 * Puts the chosen parts of a backup back (settings, launcher database, wallpaper), then closes
 * its progress dialog and restarts the launcher.
 */
public class RestoreThread extends Thread {
    private static final String TAG = "RestoreThread";

    public final Activity activity;
    public final String filename;
    public final boolean wallpaper;
    public final boolean settings;
    public final boolean homescreen;
    public final ProgressDialog progressDialog;

    /** From a backup's sheet: restores every part the file holds. */
    public RestoreThread(ViewHolder holder, String filename, boolean hasWallpaper, boolean hasSettings,
                         boolean hasLauncher, ProgressDialog progressDialog) {
        // The holder's view must sit in a BackupResetActivity, since run() casts to it whenever
        // the activity is not a RestoreActivity.
        this.activity = (Activity) holder.itemView.getContext();
        this.filename = filename;
        this.wallpaper = hasWallpaper;
        this.settings = hasSettings;
        this.homescreen = hasLauncher;
        this.progressDialog = progressDialog;
    }

    /** From the restore screen: restores the checked parts. */
    public RestoreThread(RestoreActivity activity, String backupUri) {
        this.activity = activity;
        this.filename = backupUri;
        // The check boxes are read once, here, so taps made while the restore runs change nothing.
        this.wallpaper = activity.wallpaperCheckBox.isChecked();
        this.settings = activity.settingsCheckBox.isChecked();
        this.homescreen = activity.homescreenCheckBox.isChecked();
        // The dialog must already exist at this point, since run() dismisses it without a null
        // check.
        this.progressDialog = activity.progressDialog;
    }

    @Override
    public void run() {
        try {
            if (settings) {
                // Settings go first; because every part shares one try, a failure here also skips
                // the database and the wallpaper.
                restoreSettings(BackupFileReader.readBytes(filename, "projekt.launcher_preferences.xml"));
            }
            // data is reused for each part; null skips the step, whether the part was not chosen
            // or the read gave nothing.
            byte[] data = homescreen ? BackupFileReader.readBytes(filename, "launcher.db") : null;
            if (data != null) {
                File database = activity.getDatabasePath("launcher.db");
                // The launcher reopens its database from the restored file
                if (LauncherAppState.INSTANCE != null) {
                    // The running launcher's connection is closed before the file is deleted
                    // underneath it.
                    LauncherAppState.INSTANCE.mDatabase.close();
                }
                // deleteDatabase also removes the journal and other side files, so none of them is
                // applied onto the new data.
                SQLiteDatabase.deleteDatabase(database);
                // The databases folder may not exist yet, e.g. on a fresh install.
                database.getParentFile().mkdirs();
                // try-with-resources closes the stream even when the write throws.
                try (OutputStream out = new FileOutputStream(database)) {
                    out.write(data);
                }
            }
            data = wallpaper ? BackupFileReader.readBytes(filename, "wallpaper.png") : null;
            if (data != null) {
                // setStream decodes the image and applies it as the system wallpaper.
                WallpaperManager.getInstance(activity).setStream(new ByteArrayInputStream(data));
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            // RuntimeException is caught too, so a malformed number in the XML or a failing system
            // service still reaches the UI step below.
            Log.e(TAG, "Restoring " + filename + " failed", e);
        }
        // Dismissing dialogs and restarting are UI work, so they run on the main thread once the
        // restore is over, whether it succeeded or not.
        activity.runOnUiThread(() -> {
            progressDialog.dismiss();
            if (activity instanceof RestoreActivity) {
                ((RestoreActivity) activity).progressDialog = null;
            } else {
                ((BackupResetActivity) activity).bottomSheet.dismiss();
            }
            // The restart comes last, after the dialog and sheet are closed.
            App.instance.get().helper.restartLauncher();
        });
    }

    /** Replaces the running app's settings with those of a SharedPreferences XML file. */
    private static void restoreSettings(byte[] xml) throws XmlPullParserException, IOException {
        // A backup without a settings file leaves the current settings untouched, since clear() is
        // never reached.
        if (xml == null) {
            return;
        }
        // An editor applies clear() before its puts on commit, so any key absent from the file
        // ends up removed.
        SharedPreferences.Editor editor = App.getPrefs().edit().clear();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
        Set<String> set = null;
        String setName = null;
        // Walks every parser event; set collects string entries between a set's start and end tag,
        // e.g. <set name="k"><string>a</string></set> stores {"a"} under k.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // The end tag is checked before the start-tag filter, since the continue below would
            // otherwise skip it.
            if (type == XmlPullParser.END_TAG && "set".equals(parser.getName())) {
                editor.putStringSet(setName, set);
                set = null;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            // For string tags value is null and the text body is read instead.
            String name = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");
            switch (parser.getName()) {
                case "string":
                    if (set != null) {
                        // nextText() leaves the parser on the closing string tag, so that END_TAG
                        // is stepped over by next() and never reaches the set check.
                        set.add(parser.nextText());
                    } else {
                        editor.putString(name, parser.nextText());
                    }
                    break;
                case "boolean":
                    editor.putBoolean(name, Boolean.parseBoolean(value));
                    break;
                case "int":
                    // A malformed number throws out of this method before commit, so none of the
                    // edits, including the clear, is stored.
                    editor.putInt(name, Integer.parseInt(value));
                    break;
                case "long":
                    editor.putLong(name, Long.parseLong(value));
                    break;
                case "float":
                    editor.putFloat(name, Float.parseFloat(value));
                    break;
                case "set":
                    set = new HashSet<>();
                    setName = name;
                    break;
            }
        }
        // commit() writes synchronously, so the settings are on disk before the launcher is
        // restarted.
        editor.commit();
    }
}
