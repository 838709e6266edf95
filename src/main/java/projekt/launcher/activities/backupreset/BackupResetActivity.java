/*
 * Shows the launcher's backup files in a list and lets the user restore, share or delete them.
 * onResume calls loadBackupList, which collects regular files from two fixed external-storage
 * folders. It then adds files the user picked earlier, kept in the locked preferences under
 * "added_restore_files", with a null entry that the adapter draws as a divider between the two
 * sets. Tapping a row opens RestoreActivity with the file path, and a long press opens one reused
 * bottom sheet whose actions call the holder's static share, restore and delete methods. A
 * floating actions menu dims the screen with a shade view, and touches outside the expanded menu
 * collapse it. Each row's preview thumbnail loads on a background AsyncTask, and a file that fails
 * to read as a zip is deleted and the list reloaded.
 */
package projekt.launcher.activities.backupreset;

import app.ActivityThemeHelper;
import app.BackupFileReader;
import app.BackClickListener;
import app.BackupClickListener;
import app.BrowseClickListener;
import app.BackupDeleteClickListener;
import app.FabMenuListener;
import app.FileUtils;
import app.RestoreClickListener;
import app.RestoreThread;
import app.ShadeHideListener;
import app.ShadeShowListener;
import app.ShareClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipException;

import projekt.launcher.App;
import projekt.launcher.R;

public class BackupResetActivity extends AppCompatActivity {

    /**
     * Both folder paths are built once, when the class loads, from the external storage root, and
     * end with a slash.
     */
    public static final String HYPERION_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/hyperion/backups/";

    public static final String CFL_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/CFL/BACKUP/";

    public RecyclerView recyclerView;

    public RelativeLayout placeholderView;

    public ImageView shadeView;

    public FloatingActionsMenu fabMenu;

    /**
     * loadBackupList clears and refills its backupFiles list on every reload, so nothing else
     * should keep entries in it.
     */
    public BackupRecyclerViewAdapter backupAdapter;

    /**
     * A single dialog serves every long press; its content view is replaced each time before it is
     * shown.
     */
    public BottomSheetDialog bottomSheet;

    // The target alpha of the shade
    public float shadeAlpha = 0.3f;

    // The alpha of the hidden shade
    public float hiddenShadeAlpha = 0f;

    // The shade animator duration
    public long shadeAnimDuration = 200;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, because a theme only affects views inflated
        // after it is set.
        new ActivityThemeHelper(this).apply();
        setContentView(R.layout.backup_reset_activity);

        ActionBar actionBar = getSupportActionBar();
        View customView = getLayoutInflater().inflate(R.layout.profile_toolbar, null, false);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Utilities.themeActionBar(this, actionBar);
            // setDisplayOptions with one flag replaces every display option, clearing the
            // home-as-up flag set just above, so the back arrow is the custom view's own back
            // button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customView);

            View toolbarView = actionBar.getCustomView();
            ImageView backButton = toolbarView.findViewById(R.id.back);
            TextView toolbarTextView = toolbarView.findViewById(R.id.title);
            backButton.setOnClickListener(new BackClickListener(this));
            toolbarTextView.setText(R.string.home_category_backup_reset_subcategory_backup_reset);
        }

        shadeView = findViewById(R.id.shade);
        fabMenu = findViewById(R.id.floating_actions_menu);
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FabMenuListener(this));

        FloatingActionButton backupButton = findViewById(R.id.backup_button);
        backupButton.setOnClickListener(new BackupClickListener(this));

        FloatingActionButton browseButton = findViewById(R.id.browse_button);
        browseButton.setOnClickListener(new BrowseClickListener(this));

        bottomSheet = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        recyclerView = findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager mgr = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mgr);

        placeholderView = findViewById(R.id.no_backups_placeholder);

        // The constructor ignores its argument, so passing null is harmless.
        backupAdapter = new BackupRecyclerViewAdapter(null);
        recyclerView.setAdapter(backupAdapter);
        // The list is still empty at this point, so the placeholder shows until onResume loads the
        // backups.
        updateEmptyState(backupAdapter.backupFiles.size() == 0);

        Utilities.changeActivityTheme(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu selection is treated as handled, not only home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the foreground, for example after a backup or
        // restore screen closes, so new or deleted files are picked up.
        super.onResume();

        // Reload the backup list
        loadBackupList();
    }

    public static void openBackupActivity(BackupResetActivity activity, View v) {
        Intent backupLauncherActivity = new Intent(activity, BackupActivity.class);
        activity.startActivity(backupLauncherActivity);
        activity.fabMenu.collapse();
    }

    public static void openFilePicker(BackupResetActivity activity, View v) {
        Intent intent = new Intent().setType("application/octet-stream")
                .setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(intent,
                activity.getString(R.string.backup_reset_select_backup));
        // Request code 1 is the value onActivityResult checks for the picked file.
        activity.startActivityForResult(chooser, 1);
        activity.fabMenu.collapse();
    }

    public static void animateShadeIn(BackupResetActivity activity) {
        // Fades the shade from its current alpha to 0.3 over 200 ms.
        activity.shadeView.animate().alpha(activity.shadeAlpha)
                .setDuration(activity.shadeAnimDuration)
                .setListener(new ShadeShowListener(activity));
    }

    /**
     * A null file, such as the divider row, is ignored without any feedback. With a thumbnail view
     * the restore screen opens with a shared-element transition named "thumbnail".
     */
    public final void restoreFromFile(File file, View thumbnailView) {
        if (file != null) {
            Intent restoreLauncherActivity = new Intent(this, RestoreActivity.class);
            // RestoreActivity receives only the path string, under the "file_path" extra.
            restoreLauncherActivity.putExtra("file_path", file.getPath());
            if (thumbnailView == null) {
                startActivity(restoreLauncherActivity);
            } else {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        BackupResetActivity.this, thumbnailView, "thumbnail");
                startActivity(restoreLauncherActivity, options.toBundle());
            }
        }

    }

    /**
     * Shows the 'No Backups' if no Backups is there
     * Otherwise hide the placeholder and show the RecyclerView
     */
    public final void updateEmptyState(boolean toShowPlaceholder) {
        // Exactly one of the list and the placeholder is visible after each call.
        if (toShowPlaceholder) {
            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
    }


    /**
     * Collapses the Floating Actions Menu and consumes the touch
     * when the menu is expanded and the touch lands outside of it
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Event coordinates are truncated to whole pixels before the rectangle test.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        fabMenu.getGlobalVisibleRect(rect);
        // While the menu is expanded, a touch outside its rectangle only collapses it. Returning
        // false without calling super keeps the event from reaching any view, so that tap cannot
        // also open a list row.
        if (fabMenu.isExpanded() && !rect.contains(x, y)) {
            hideFabMenu();
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Hides the Floating Action Button Menu
     */
    public final void hideFabMenu() {
        // The shade fades back to alpha 0 while the menu collapses.
        shadeView.animate().alpha(hiddenShadeAlpha)
                .setDuration(shadeAnimDuration)
                .setListener(new ShadeHideListener(this));
        fabMenu.collapse();
    }

    /**
     * Loads the backup list according the items in backup folder
     * And the files added by the user
     */
    public final void loadBackupList() {
        // The folders go into a HashSet, so their visiting order is not fixed. The first folder
        // visited is always entered because builtins starts true, and a missing one is skipped by
        // the continue. If the second also does not exist and none was found, the list becomes an
        // empty immutable list and the user-picked files are skipped. For example, with neither
        // folder present the result is empty; with one present its files are listed.
        List<File> backups = new ArrayList<>();
        Set<File> backupDirs = new HashSet<>();
        backupDirs.add(new File(HYPERION_BACKUP_DIR));
        backupDirs.add(new File(CFL_BACKUP_DIR));

        boolean atLeastOneLocationFound = false;
        boolean builtins = true;
        boolean noBackupLocations = false;
        for (File dir : backupDirs) {
            if (builtins || dir.exists()) {
                builtins = false;
                if (!dir.exists()) {
                    continue;
                }
                atLeastOneLocationFound = true;
                // listFiles returns null when the folder cannot be read, which adds nothing.
                // Subfolders are skipped by the isFile check.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            backups.add(file);
                        }
                    }
                }
            } else if (!atLeastOneLocationFound) {
                backups = Collections.emptyList();
                noBackupLocations = true;
                break;
            }
        }

        // Files chosen by the user are only looked at when a backup folder exists
        if (!noBackupLocations) {
            // Add files chosen by user
            SharedPreferences sharedPreferences = App.getLockedPrefs();

            // The set returned by getStringSet must not be modified, so entries are only removed
            // from the copy below.
            final Set<String> uris = sharedPreferences.getStringSet("added_restore_files", new HashSet<>());

            // The previous list is needed to clean up missing files at the end
            final Set<String> cleanUris = new HashSet<>(uris);

            if (uris.size() > 0) {
                // make sure none of these are URIs we can't actually access
                int count = uris.size();
                for (final String uriString : uris) {
                    final Uri uri = Uri.parse(uriString);
                    if (uriString.startsWith("content://")) {
                        String uripath = uri == null ? null : uri.getPath();
                        if (uripath != null && uripath.startsWith("/media/")) {
                            uripath = Environment.getExternalStorageDirectory().getPath() + uripath.substring(6);
                        }
                        if (uri != null && !(new File(uripath).exists())) {
                            --count;
                        }
                    } else {
                        if (!(new File(uriString).exists())) {
                            --count;
                        }
                    }
                }
                // The second pass runs only if at least one entry exists. It tries the stored
                // string as a plain path first, then the remapped URI path, and drops entries that
                // match neither from the set to be saved. When the count is zero the stored set is
                // written back unchanged.
                if (count > 0) {
                    // The null marker is added only when at least one user file follows, so the
                    // divider never appears on its own.
                    backups.add(null);  // will denote end of one set / start of second
                    for (final String uriString : uris) {
                        final Uri uri = Uri.parse(uriString);
                        if (new File(uriString).exists()) {
                            backups.add(new File(uriString));
                        } else {
                            String uripath = uri == null ? null : uri.getPath();
                            if (uripath != null && uripath.startsWith("/media/")) {
                                uripath = Environment.getExternalStorageDirectory().getPath() + uripath.substring(6);
                            }
                            if (uri == null || !(new File(uripath).exists())) {
                                cleanUris.remove(uriString);
                            } else {
                                backups.add(new File(uripath));
                            }
                        }
                    }
                }
            }

            // apply writes the set in the background; later reads in this process already see the
            // new value.
            sharedPreferences.edit().putStringSet("added_restore_files", cleanUris).apply();
        }

        // Load the backups to the RecyclerView
        backupAdapter.backupFiles.clear();
        // notifyDataSetChanged rebinds every row, and each bound backup row starts a new thumbnail
        // task.
        backupAdapter.backupFiles.addAll(backups);
        backupAdapter.notifyDataSetChanged();
        // The null divider counts toward the size, which is fine because it is only present when
        // user files follow it.
        updateEmptyState(backupAdapter.backupFiles.size() == 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openFilePicker; a cancelled pick gives a result other than
        // RESULT_OK and is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            if (uri != null) {
                // The resolved file path is preferred, and the raw URI path is the fallback when
                // no path can be resolved.
                String path = FileUtils.getPathFromUri(this, uri);
                if (TextUtils.isEmpty(path)) {
                    path = uri.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    final SharedPreferences sharedPreferences = App.getLockedPrefs();
                    final Set<String> uris = sharedPreferences.getStringSet("added_restore_files", new HashSet<>());
                    Set<String> updatedUris = new HashSet<>(uris);
                    // The path, not the URI, is stored, and the set drops a repeated pick of the
                    // same path. The restore screen then opens at once, without the thumbnail
                    // transition.
                    updatedUris.add(path);
                    sharedPreferences.edit().putStringSet("added_restore_files", updatedUris).apply();
                    final File file = new File(path);
                    restoreFromFile(file, null);
                }
            }
        }
    }

    /**
     * Close the menu instead of closing the activity
     */
    @Override
    public void onBackPressed() {
        // Back first closes an expanded menu; only a second press leaves the screen.
        if (fabMenu.isExpanded()) {
            hideFabMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entries are backup files, with null entries drawn as the divider, which has view type 0.
     */
    public class BackupRecyclerViewAdapter extends RecyclerView.Adapter {

        public List<File> backupFiles;

        public BackupRecyclerViewAdapter(ShadeHideListener shadeViewRef) {
            backupFiles = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType = 0 if it's a divider / placeholder
            int resId = viewType == 0 ? R.layout.backup_imports_divider : R.layout.backup_select_item;
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = getLayoutInflater().inflate(resId, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            ViewHolder holder = (ViewHolder) h;
            View v = holder.itemView;

            // On a divider row these lookups are never used, because binding stops at the null
            // check.
            TextView title = v.findViewById(R.id.title);
            TextView date = v.findViewById(R.id.date);
            ImageView thumbnail = v.findViewById(R.id.thumbnail);
            ProgressBar progressBarView = v.findViewById(R.id.progress_bar);

            File backupFile = backupFiles.get(position);
            // A null entry is the divider, which has nothing to bind
            if (backupFile != null) {
                String fileLocation = backupFile.getPath();
                // The tag records which backup the row shows, so a thumbnail task can tell later
                // whether the row was rebound.
                thumbnail.setTag(fileLocation);
                // Remove the appended ".backup" file extension
                title.setText(backupFile.getName().replace(".backup", ""));
                // The date shown is the file's last-modified time, in the default locale's date
                // format.
                Date lastModified = new Date(new File(fileLocation).lastModified());
                date.setText(String.format(getString(R.string.backup_last_modified), DateFormat.getDateInstance().format(lastModified)));
                // The spinner replaces the thumbnail until the task posts its result.
                thumbnail.setVisibility(View.INVISIBLE);
                progressBarView.setVisibility(View.VISIBLE);

                try {
                    // If starting the task throws OutOfMemoryError, the "no image" picture is
                    // shown right away instead.
                    new LoadThumbnailAsyncTask(v).execute();
                } catch (OutOfMemoryError e) {
                    progressBarView.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.no_image_available);
                    thumbnail.setImageBitmap(b);
                    thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The 0 and 1 here must match the check in onCreateViewHolder.
            return backupFiles.get(position) == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return backupFiles.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ViewHolder(View itemView) {
                super(itemView);
                // Both listeners are set on the whole row, so a tap anywhere on it counts.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * A tap on the divider passes null, which restoreFromFile ignores.
             */
            @Override
            public void onClick(final View v) {
                // Restore backup
                getActivity().restoreFromFile(backupFiles.get(getAdapterPosition()), v.findViewById(R.id.thumbnail));
            }

            @Override
            public boolean onLongClick(final View view) {
                // Show a Bottom Sheet Dialog that contains several options
                final File file = backupFiles.get(getAdapterPosition());
                // A long press on the divider returns false, so it is not handled.
                if (file != null) {
                    String filename = file.getPath();
                    try {
                        // All three entries are read before the sheet is built. An IOException
                        // here skips the sheet and says the file is not a valid backup.
                        boolean hasWallpaper = BackupFileReader.hasEntry(filename, "wallpaper.png");
                        // The three flags tell the restore action which parts of the backup it can
                        // restore.
                        boolean hasSettings = BackupFileReader.hasEntry(filename, "projekt.launcher_preferences.xml");
                        boolean hasLauncher = BackupFileReader.hasEntry(filename, "launcher.db");
                        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null, false);
                        View dialogBase = v.findViewById(R.id.dialog_base);
                        View shareContainer = v.findViewById(R.id.share_container);
                        View restoreContainer = v.findViewById(R.id.restore_container);
                        View deleteContainer = v.findViewById(R.id.delete_container);

                        // requireNonNull throws if the stored theme is null. A value matching no
                        // case leaves the layout's own background and the sheet window unchanged.
                        switch (Objects.requireNonNull(App.getPrefs().getString("pref_launcher_theme", "transparent_theme"))) {
                            case "black_theme":
                                // bottomSheet and getActivity().bottomSheet are the same outer
                                // field, so every case styles the same dialog.
                                dialogBase.setBackgroundResource(R.drawable.bg_bottom_sheet_black);
                                // Set the bottom sheet background
                                applySheetBackground(getActivity().bottomSheet, Color.BLACK);
                                break;
                            case "light_theme":
                                dialogBase.setBackgroundResource(R.drawable.bg_bottom_sheet_light);
                                // From Android O, the sheet uses a white navigation area, which
                                // also gets the light navigation bar flag; older versions use
                                // black.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    applySheetBackground(bottomSheet, Color.WHITE);
                                } else {
                                    applySheetBackground(getActivity().bottomSheet, Color.BLACK);
                                }
                                break;
                            case "dark_theme":
                                dialogBase.setBackgroundResource(R.drawable.bg_bottom_sheet_dark);
                                // Set the bottom sheet background
                                applySheetBackground(bottomSheet, getResources().getColor(R.color.settings_window_color));
                                break;
                            case "transparent_theme":
                                dialogBase.setBackgroundResource(R.drawable.bg_bottom_sheet_transparent);
                                // Set the bottom sheet background
                                applySheetBackground(getActivity().bottomSheet, Color.BLACK);
                                break;
                        }

                        TextView toolbarTextView = v.findViewById(R.id.title);
                        // Remove the appended ".backup" file extension
                        String backupName = file.getName().replace(".backup", "");
                        // Removes every ".backup" in the name; for example, "home.backup" shows as
                        // "home".
                        toolbarTextView.setText(backupName);

                        shareContainer.setOnClickListener(new ShareClickListener(this, backupName, filename));
                        restoreContainer.setOnClickListener(new RestoreClickListener(this, filename, hasWallpaper, hasSettings, hasLauncher));
                        deleteContainer.setOnClickListener(new BackupDeleteClickListener(this, file, view));
                        // Replacing the content view each time lets the one shared dialog show the
                        // file that was pressed.
                        bottomSheet.setContentView(v);
                        bottomSheet.show();
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), R.string.backup_reset_restore_invalid, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }

            /**
             * {@link ShareClickListener}
             */
            public static void shareBackup(ViewHolder holder, String backupName, String filename, View v) {
                // Dismiss the Bottom Sheet Dialog
                holder.getAdapter().getActivity().bottomSheet.dismiss();

                // Reset the VM policy so that a file:// URI can be shared
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/octet-stream");
                // The message text is formatted from the app name and the backup name.
                share.putExtra(Intent.EXTRA_TEXT, String.format(holder.getAdapter().getActivity().getString(R.string.share_content), holder.getAdapter().getActivity().getString(R.string.app_name), backupName));

                File file = new File(filename);
                // A missing or unreadable file shares nothing, and the sheet has already been
                // dismissed.
                if (file.exists() && file.canRead()) {
                    Uri uri = Uri.fromFile(file);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    Activity activity = holder.getAdapter().getActivity();
                    activity.startActivity(
                            Intent.createChooser(
                                    share, String.format(
                                            activity.getString(R.string.share_briefing),
                                            holder.getAdapter().getActivity().getString(R.string.app_name)
                                    )
                            )
                    );
                }
            }

            /**
             * {@link RestoreClickListener}
             */
            public static void restoreBackup(ViewHolder holder, String filename, boolean hasWallpaper, boolean hasSettings, boolean hasLauncher, View v) {
                // Show a progressDialog to show the user that the restore app is working
                final ProgressDialog progressDialog = ProgressDialog.show(v.getContext(), null, holder.getAdapter().getActivity().getString(R.string.restore_loading), true, false);

                // The dialog is indeterminate and cannot be cancelled by the user, so it is handed
                // to the thread to close.
                RestoreThread restoreThread = new RestoreThread(holder, filename, hasWallpaper,
                        hasSettings, hasLauncher, progressDialog);
                restoreThread.start();
            }


            /**
             * {@link BackupDeleteClickListener}
             */
            public static void deleteBackup(ViewHolder holder, File backupFile, View parentView, View v) {
                // Only a successful delete reloads the list, closes the sheet and shows the toast;
                // on failure the sheet stays open with no message.
                if (backupFile.delete()) {
                    holder.getAdapter().getActivity().loadBackupList();
                    holder.getAdapter().getActivity().bottomSheet.dismiss();
                    // Show the result to the user
                    Toast.makeText(parentView.getContext(), holder.getAdapter().getActivity().getString(R.string.backup_delete_sucessfull, backupFile.getName()), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Set the Bottom Sheet Dialog background
             *
             * @param bottomSheetDialog The Bottom Sheet Dialog instance
             * @param color             The background color used for the DecorView
             */
            public final void applySheetBackground(BottomSheetDialog bottomSheetDialog, int color) {
                // Below Android M the window background is left as is, because
                // LayerDrawable.setLayerInsetTop needs API 23.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }

                Window window = bottomSheetDialog.getWindow();
                if (window != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    GradientDrawable dimDrawable = new GradientDrawable();
                    // create a Drawable for the navigation bar area
                    GradientDrawable navigationBarDrawable = new GradientDrawable();
                    navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
                    navigationBarDrawable.setColor(color);

                    Drawable[] layers = {dimDrawable, navigationBarDrawable};

                    // The first layer has no color set and stays transparent. Only the second,
                    // colored layer is visible.
                    LayerDrawable windowBackground = new LayerDrawable(layers);
                    // inset the colored layer by the screen height, so it only covers the navigation bar
                    windowBackground.setLayerInsetTop(1, metrics.heightPixels);

                    // For example, with a display height of 1920 pixels the colored layer starts
                    // 1920 pixels from the top, leaving the area above it transparent.
                    window.setBackgroundDrawable(windowBackground);

                    // setSystemUiVisibility replaces all flags with the light navigation bar flag,
                    // which makes the navigation icons dark on the white background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (color == Color.WHITE) {
                            window.getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        }
                    }
                }
            }

            /**
             * The static share, restore and delete methods only receive a holder, so they reach
             * the adapter through this method.
             */
            private BackupRecyclerViewAdapter getAdapter() {
                return BackupRecyclerViewAdapter.this;
            }

        }

        /**
         * Through this the holder's static methods reach the activity's bottom sheet and its
         * loadBackupList.
         */
        final BackupResetActivity getActivity() {
            return BackupResetActivity.this;
        }
    }

    /**
     * The class is static so it keeps no hidden reference to the activity, and the row view is
     * held only weakly.
     */
    private static class LoadThumbnailAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

        // Weak Reference to prevent memory leaks
        public WeakReference<View> viewRef;

        /**
         * Set only when reading fails with a ZipException; other IOExceptions leave it false and
         * just yield no thumbnail.
         */
        public boolean zipError;

        /**
         * The row's backup when the task started; a recycled row may show another one by the
         * time the result arrives.
         */
        public String backupLocation;

        /**
         * Reads the tag when the task is created, which is why onBindViewHolder sets the tag
         * before it starts the task.
         */
        public LoadThumbnailAsyncTask(View v) {
            super();
            viewRef = new WeakReference<>(v);
            backupLocation = (String) v.findViewById(R.id.thumbnail).getTag();
        }

        @Override
        public Bitmap doInBackground(Bitmap... bitmaps) {
            // If the row has already been collected, the file is not read at all.
            if (viewRef.get() != null) {
                try {
                    Bitmap thumbnail = BackupFileReader.readBitmap(backupLocation, "preview.png");
                    if (thumbnail != null) {
                        // Scales the preview to a quarter of each side; for example, 1080 by 1920
                        // becomes 270 by 480.
                        return ThumbnailUtils.extractThumbnail(thumbnail, thumbnail.getWidth() / 4, thumbnail.getHeight() / 4);
                    }
                } catch (IOException e) {
                    zipError = (e instanceof ZipException);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            View v = viewRef.get();
            if (v != null) {
                ImageView backupThumbnail = v.findViewById(R.id.thumbnail);
                // The cast in the zip-error branch holds because rows are inflated with the
                // activity's own layout inflater.
                ProgressBar progressBarView = v.findViewById(R.id.progress_bar);
                // A file that fails to read as a zip is deleted and the list reloaded. If the
                // delete fails, the placeholder image is shown instead, unless the row was rebound
                // to another backup meanwhile.
                if (zipError && new File(backupLocation).delete()) {
                    ((BackupResetActivity)backupThumbnail.getContext()).loadBackupList();
                } else if (backupLocation.equals(backupThumbnail.getTag())) {
                    // This runs only while the row still shows this task's backup; a rebound row
                    // waits for its own task.
                    progressBarView.setVisibility(View.GONE);
                    backupThumbnail.setVisibility(View.VISIBLE);
                    if (result == null) {
                        backupThumbnail.setImageResource(R.drawable.no_image_available);
                        backupThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        backupThumbnail.setImageBitmap(result);
                        backupThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        }
    }

}
