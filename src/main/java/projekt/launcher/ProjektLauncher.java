package projekt.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.AppFilter;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.util.TouchController;

import java.util.ArrayList;
import java.util.List;

import app.AppInfoShortcut;
import app.EditAppShortcut;
import app.LauncherTouchController;
import app.SwipeAction;
import projekt.launcher.activities.IntroActivity;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.smartspace.SmartspaceView;

public class ProjektLauncher extends Launcher {
    public static boolean checkedOnline;
    public static boolean recreatePending;
    public static boolean settingsOpening;
    public static boolean preloadSettings;
    public SmartspaceView mSmartspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSmartspace = (SmartspaceView) getLayoutInflater().inflate(R.layout.smartspace, mWorkspace, false);
        placeSmartspace();
        // The first settings open after a launcher start preloads the settings screens.
        preloadSettings = true;
        if (App.getPrefs().getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    /** The popup offers the launcher's own info sheet and the edit sheet. */
    @Override
    public List<SystemShortcut> getSupportedShortcuts() {
        List<SystemShortcut> shortcuts = new ArrayList<>();
        shortcuts.add(new AppInfoShortcut());
        shortcuts.add(new EditAppShortcut());
        return shortcuts;
    }

    @Override
    public TouchController[] createTouchControllers() {
        return new TouchController[]{new LauncherTouchController(this, true)};
    }

    /** Home pressed while the home screen shows runs the stored home action. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && hasWindowFocus()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            SwipeAction.perform(this, "pref_home_down_action", "nothing", "pref_home_down_package", false, null);
        }
    }

    /** Back on the home screen runs the stored back action; elsewhere (and in icon-pack mode) it goes back. */
    @Override
    public void onBackPressed() {
        if (isInState(LauncherState.NORMAL) && !getWorkspace().isInIconPackMode()
                && AbstractFloatingView.getOpenView(this, AbstractFloatingView.TYPE_ALL) == null) {
            SwipeAction.perform(this, "pref_back_down_action", "nothing", "pref_back_down_package", false, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        placeSmartspace();
        mSmartspace.startUpdates();
    }

    /**
     * Puts the smartspace in the workspace's first row, or, while pref_show_smartspace_in_dock is
     * on, above the dock's icons, outside the dock row that the model refills.
     */
    public void placeSmartspace() {
        boolean inDock = App.getPrefs().getBoolean("pref_show_smartspace_in_dock", false);
        ViewGroup target = inDock ? (ViewGroup) mHotseat.getParent() : mWorkspace;
        ViewGroup parent = (ViewGroup) mSmartspace.getParent();
        if (parent == target) {
            return;
        }
        if (parent != null) {
            parent.removeView(mSmartspace);
        }
        if (inDock) {
            target.addView(mSmartspace, target.indexOfChild(mHotseat), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mWorkspace.addView(mSmartspace, 0, new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(0, mWorkspace.getColumnCount(), GridLayout.FILL)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSmartspace.stopUpdates();
    }

    @Override
    public AppFilter createAppFilter() {
        return new CustomAppFilter(this);
    }

    /** Rebuilds the home screen so it follows the launcher's status and settings. */
    public void refresh() {
        recreate();
    }

    /** Preference keys that settings search leaves out. */
    public List<String> getExcludedPreferences() {
        return new ArrayList<>();
    }
}
