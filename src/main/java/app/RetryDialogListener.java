/*
 * Stateless dialog button handler shared through one instance; it passes the dialog and the
 * pressed button on to SettingsActivity.confirmRestart.
 */
package app;

import android.content.DialogInterface;

import projekt.launcher.activities.SettingsActivity;

/** Restarts the launcher, which checks the purchase again. */
public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public static final RetryDialogListener INSTANCE = new RetryDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.confirmRestart(dialog, which);
    }
}
