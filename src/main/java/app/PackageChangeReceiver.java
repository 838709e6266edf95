package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.App;

/** Reloads the launcher when an app is installed, changed or removed. */
public class PackageChangeReceiver extends BroadcastReceiver {
    public final App app;

    public PackageChangeReceiver(App app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        app.helper.restartLauncher();
    }
}
