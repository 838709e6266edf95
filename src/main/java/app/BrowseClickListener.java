/*
 * Click listener that passes the tapped view and its captured activity to the static
 * BackupResetActivity.openFilePicker.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

public class BrowseClickListener implements View.OnClickListener {
    public final BackupResetActivity activity;

    public BrowseClickListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BackupResetActivity.openFilePicker(activity, v);
    }
}
