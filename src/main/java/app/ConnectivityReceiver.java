package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

/** Marks the launcher ready once the device comes online, if it was not checked online yet. */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ProjektLauncher.checkedOnline && Utilities.isOnline(context)) {
            App.markLauncherReady();
        }
    }
}
