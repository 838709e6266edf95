/*
 * Carries one backup row's view holder, backup file and parent view into the static
 * ViewHolder.deleteBackup, together with the clicked view, so each listener instance serves
 * exactly one row.
 */
package app;

import android.view.View;

import java.io.File;

import projekt.launcher.activities.backupreset.BackupResetActivity.BackupRecyclerViewAdapter.ViewHolder;

/** The backup sheet's delete entry. */
public class BackupDeleteClickListener implements View.OnClickListener {
    public final ViewHolder holder;
    public final File backupFile;
    public final View parentView;

    public BackupDeleteClickListener(ViewHolder holder, File backupFile, View parentView) {
        this.holder = holder;
        this.backupFile = backupFile;
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder.deleteBackup(holder, backupFile, parentView, v);
    }
}
