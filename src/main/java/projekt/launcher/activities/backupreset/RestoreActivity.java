/*
 * Shows a backup file before it is restored. On creation it takes the backup path from the
 * "file_path" extra or, failing that, from the intent's data URI, and records such URIs ending in
 * ".backup" in a locked preference set. It also installs a custom toolbar titled with the file
 * name. ItemLoaderTask then checks off the main thread which of the wallpaper, settings and
 * home-screen entries the backup holds, and posts checkbox states, a preview image or an
 * invalid-restore notice back to the UI thread. progressDialog is shared state: the loader sets it
 * and clears it, and startRestore only launches a RestoreThread while it is null. The entry
 * transition stays postponed until loading ends.
 */
package projekt.launcher.activities.backupreset;

import app.ActivityThemeHelper;
import app.ApplyClickListener;
import app.BackButtonListener;
import app.BackupFileReader;
import app.InvalidRestoreRunnable;
import app.RestoreThread;
import app.SetCheckboxesRunnable;
import app.SetPreviewRunnable;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;

public class RestoreActivity extends AppCompatActivity {

    public static final String TAG = "RestoreActivity";
    public String filePath;
    public ImageView previewImage;
    public CheckBox wallpaperCheckBox;
    public CheckBox settingsCheckBox;
    public CheckBox homescreenCheckBox;
    public ProgressDialog progressDialog;

    /**
     * A tap while any progress dialog is up does nothing, including the loader's own dialog, so a
     * restore cannot begin until ItemLoaderTask has cleared it.
     */
    public static void startRestore(RestoreActivity activity, View view) {
        String backupUri = activity.filePath;
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity, null,
                    activity.getString(R.string.restore_loading), true, false);
            new RestoreThread(activity, backupUri).start();
        }
    }

    /**
     * A path naming an existing file returns its file name, e.g. "/sdcard/home.backup" gives
     * "home.backup". Otherwise the IOException thrown here on purpose leads to URI parsing, which
     * returns the last path segment, or "" when there is none.
     */
    public String getFileName(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return new File(path).getName();
            } else {
                throw new IOException("Could not find path, or was passed an invalid URI");
            }
        } catch (IOException e) {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
            } else {
                return "";
            }
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActivityThemeHelper(this).apply();
        postponeEnterTransition();
        setContentView(R.layout.restore_activity);

        // The extra wins; the data URI is read only when the extra is absent.
        filePath = getIntent().getStringExtra("file_path");
        if (filePath == null && getIntent().getData() != null) {
            filePath = getIntent().getData().toString();
            if (filePath.endsWith(".backup")) {
                SharedPreferences lockedPrefs = App.getLockedPrefs();
                // The set from getStringSet is copied into a new HashSet before adding, because
                // the returned set must not be modified in place; re-opening the same URI adds
                // nothing new.
                Set<String> addedRestoreFiles = lockedPrefs.getStringSet(
                        "added_restore_files", new HashSet<>());
                Set<String> actualSet = new HashSet<>(addedRestoreFiles);
                actualSet.add(filePath);
                lockedPrefs.edit().putStringSet("added_restore_files",
                        actualSet).apply();
            }
        }

        View abLayout = getLayoutInflater().inflate(R.layout.profile_toolbar, null, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Utilities.themeActionBar(this, actionBar);
            String title = getFileName(filePath);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Show the custom toolbar view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(abLayout);

            View actionBarLayout = actionBar.getCustomView();
            View backButton = actionBarLayout.findViewById(R.id.back);
            TextView titleText = actionBarLayout.findViewById(R.id.title);

            backButton.setOnClickListener(new BackButtonListener(this));
            // Every ".backup" occurrence is removed, so "home.backup" is shown as "home".
            titleText.setText(title.replace(".backup", ""));
        }

        // These fields are assigned before the loader starts, because its UI-thread callbacks
        // write to them.
        previewImage = findViewById(R.id.preview_image);

        wallpaperCheckBox = findViewById(R.id.checkbox_wallpaper);
        settingsCheckBox = findViewById(R.id.checkbox_settings);
        homescreenCheckBox = findViewById(R.id.checkbox_homescreen);

        findViewById(R.id.backup_apply).setOnClickListener(new ApplyClickListener(this));
        new ItemLoaderTask(this, filePath).execute();
        Utilities.changeActivityTheme(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // True is returned for every item, so any item counts as handled even when it is not home.
        if (id == android.R.id.home) {
            supportFinishAfterTransition();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen runs the same supportFinishAfterTransition() call as the back button and the home item.
        supportFinishAfterTransition();
    }

    /**
     * Holds the activity weakly; each step checks the reference and does nothing once the activity
     * is gone.
     */
    public static class ItemLoaderTask extends AsyncTask<Void, Void, Void> {

        public WeakReference<RestoreActivity> activityRef;
        public String backupPath;

        public ItemLoaderTask(RestoreActivity activity, String backupPath) {
            this.activityRef = new WeakReference<>(activity);
            this.backupPath = backupPath;
        }

        @Override
        public void onPreExecute() {
            RestoreActivity context = activityRef.get();

            if (context != null) {
                // Storing the dialog in progressDialog also blocks startRestore until
                // onPostExecute clears it.
                context.progressDialog = ProgressDialog.show(context, null,
                        context.getString(R.string.backgrounded_dialog_loading), true, false);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            RestoreActivity activity = activityRef.get();

            if (activity != null) {
                boolean hasWallpaper = false;
                boolean hasSettings = false;
                boolean hasHomescreen = false;

                // An IOException stops the remaining checks, and flags already set keep their
                // values. For example, if reading the preferences entry throws, hasWallpaper keeps
                // its result, the other two stay false, and neither checkboxes nor preview are
                // posted.
                try {
                    hasWallpaper = BackupFileReader.hasEntry(backupPath, "wallpaper.png");
                    hasSettings = BackupFileReader.hasEntry(backupPath, "projekt.launcher_preferences.xml");
                    hasHomescreen = BackupFileReader.hasEntry(backupPath, "launcher.db");

                    activity.runOnUiThread(new SetCheckboxesRunnable(activity, hasWallpaper, hasSettings, hasHomescreen));

                    Bitmap previewImage = BackupFileReader.readBitmap(backupPath, "preview.png");

                    activity.runOnUiThread(new SetPreviewRunnable(previewImage, activity));
                } catch (IOException e) {
                    // Entries that could not be read count as missing
                }

                // With all three entries missing or unreadable, the backup is reported as invalid.
                if (!hasWallpaper && !hasSettings && !hasHomescreen) {
                    activity.runOnUiThread(new InvalidRestoreRunnable(activity));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            RestoreActivity activity = activityRef.get();

            // The dialog is nulled after dismissal so startRestore will accept the next tap; the
            // screen is then revealed.
            if (activity != null && activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
                activity.startPostponedEnterTransition();
            }
        }

        /**
         * A null bitmap, such as a missing preview entry, shows the placeholder drawable instead.
         */
        public static void setPreview(Bitmap image, RestoreActivity activity) {
            if (image == null) {
                activity.previewImage.setImageResource(R.drawable.no_image_available);
            } else {
                activity.previewImage.setImageBitmap(image);
            }
        }

        public static void showInvalidRestore(RestoreActivity activity) {
            // The toast is shown before the screen is finished, so it stays visible after the
            // screen closes.
            Toast.makeText(activity, R.string.backup_reset_restore_invalid, Toast.LENGTH_LONG).show();
            activity.supportFinishAfterTransition();
        }

        /**
         * Only the enabled state changes; whether each box is checked is left as is.
         */
        public static void setCheckboxesEnabled(RestoreActivity activity, boolean hasWallpaper,
                                                boolean hasSettings, boolean hasHomescreen) {
            activity.wallpaperCheckBox.setEnabled(hasWallpaper);
            activity.settingsCheckBox.setEnabled(hasSettings);
            activity.homescreenCheckBox.setEnabled(hasHomescreen);
        }
    }
}
