package app;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import projekt.launcher.App;

public class LauncherHelper {
    public final App app;

    public LauncherHelper(App app) {
        this.app = app;
    }

    /** Rebuilds the running home screen so that it reads the settings again. */
    public void restartLauncher() {
        LauncherAppState state = LauncherAppState.INSTANCE;
        Launcher launcher = state == null ? null : state.mLauncher;
        if (launcher != null) {
            launcher.recreate();
        }
    }
}
