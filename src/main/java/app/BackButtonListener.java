/*
 * Routes the click to the activity's onBackPressed, so the arrow behaves exactly like the system
 * back key, including any override.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.RestoreActivity;

/** The restore screen's toolbar back arrow. */
public class BackButtonListener implements View.OnClickListener {
    public final RestoreActivity activity;

    public BackButtonListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
