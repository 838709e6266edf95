/*
 * Click listener that passes the tapped view and its captured activity to the static
 * BackupResetActivity.openBackupActivity.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

public class BackupClickListener implements View.OnClickListener {
    public final BackupResetActivity activity;

    public BackupClickListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BackupResetActivity.openBackupActivity(activity, v);
    }
}
