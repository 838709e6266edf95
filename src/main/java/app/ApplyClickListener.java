/*
 * Click listener that passes the tapped view and its captured RestoreActivity to the static
 * RestoreActivity.startRestore.
 */
package app;

import android.view.View;

import projekt.launcher.activities.backupreset.RestoreActivity;

public class ApplyClickListener implements View.OnClickListener {
    public final RestoreActivity activity;

    public ApplyClickListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RestoreActivity.startRestore(activity, v);
    }
}
