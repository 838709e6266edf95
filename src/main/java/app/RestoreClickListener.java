/*
 * Click handler for a backup entry: it keeps the entry's view holder, the file name and flags for
 * which parts the backup holds, and passes them with the clicked view to ViewHolder.restoreBackup.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity.BackupRecyclerViewAdapter.ViewHolder;

public class RestoreClickListener implements View.OnClickListener {
    public final ViewHolder holder;
    public final String filename;
    /**
     * The three flags are captured when the listener is made, not read again at click time.
     */
    public final boolean hasWallpaper;
    public final boolean hasSettings;
    public final boolean hasLauncher;

    public RestoreClickListener(ViewHolder holder, String filename, boolean hasWallpaper,
                                boolean hasSettings, boolean hasLauncher) {
        this.holder = holder;
        this.filename = filename;
        this.hasWallpaper = hasWallpaper;
        this.hasSettings = hasSettings;
        this.hasLauncher = hasLauncher;
    }

    @Override
    public void onClick(View v) {
        ViewHolder.restoreBackup(holder, filename, hasWallpaper, hasSettings, hasLauncher, v);
    }
}
