/*
 * Routes the click to the activity's onBackPressed, so the arrow behaves exactly like the system
 * back key, including any override of it.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** The backups screen's toolbar back arrow. */
public class BackClickListener implements View.OnClickListener {
    public final BackupResetActivity activity;

    public BackClickListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
