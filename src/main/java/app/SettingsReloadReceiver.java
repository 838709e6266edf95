/*
 * Broadcast receiver bound to one settings screen; every broadcast it gets, whatever its action,
 * makes that screen recreate itself with the colours fragment. ACTION names the broadcast to
 * register it for.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.activities.SettingsActivity;

/** Rebuilds the settings on the RELOAD broadcast, e.g. after a theme change. */
public class SettingsReloadReceiver extends BroadcastReceiver {
    public static final String ACTION = "projekt.launcher.activity.action.RELOAD";

    public final SettingsActivity activity;

    public SettingsReloadReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.recreateWithColorFragment();
    }
}
