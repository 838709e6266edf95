/*
 * Click handler for a backup entry that keeps its view holder, shown name and file name, and
 * passes them with the clicked view to ViewHolder.shareBackup.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity.BackupRecyclerViewAdapter.ViewHolder;

public class ShareClickListener implements View.OnClickListener {
    public final ViewHolder holder;
    public final String backupName;
    public final String filename;

    public ShareClickListener(ViewHolder holder, String backupName, String filename) {
        this.holder = holder;
        this.backupName = backupName;
        this.filename = filename;
    }

    @Override
    public void onClick(View v) {
        ViewHolder.shareBackup(holder, backupName, filename, v);
    }
}
