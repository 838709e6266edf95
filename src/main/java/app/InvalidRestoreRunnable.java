/*
 * Posts RestoreActivity's invalid-restore message for the activity it holds.
 */
package app;

import projekt.launcher.activities.backupreset.RestoreActivity;

public class InvalidRestoreRunnable implements Runnable {
    public final RestoreActivity activity;

    public InvalidRestoreRunnable(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RestoreActivity.ItemLoaderTask.showInvalidRestore(activity);
    }
}
