/*
 * Wraps a context and intent so that a launch through SmartspaceView.startActivitySafely can be
 * posted or scheduled as a Runnable.
 */
package app;

import android.content.Context;
import android.content.Intent;

import projekt.launcher.views.smartspace.SmartspaceView;

public final class SmartspaceLaunchRunnable implements Runnable {

    private final Context context;
    private final Intent intent;

    public SmartspaceLaunchRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        SmartspaceView.startActivitySafely(context, intent);
    }

}
