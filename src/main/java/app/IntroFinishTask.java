/*
 * Ends the intro by starting the launcher's main activity and then finishing the intro activity it
 * holds.
 */
package app;

import android.content.Intent;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.IntroActivity;

/** Returns to the launcher and closes the intro. */
public class IntroFinishTask implements Runnable {
    public final IntroActivity activity;

    public IntroFinishTask(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ProjektLauncher.class));
        // Finishing the intro removes it from the back stack, so Back from the launcher does not
        // return to it.
        activity.finish();
    }
}
