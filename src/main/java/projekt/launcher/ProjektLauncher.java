package projekt.launcher;

import android.os.Bundle;
import android.widget.GridLayout;

import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.views.smartspace.SmartspaceView;

public class ProjektLauncher extends Launcher {
    public static boolean checkedOnline;
    public static boolean recreatePending;
    public static boolean settingsOpening;
    public static boolean preloadSettings = true;
    public SmartspaceView mSmartspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSmartspace = (SmartspaceView) getLayoutInflater().inflate(R.layout.smartspace, mWorkspace, false);
        mWorkspace.addView(mSmartspace, 0, new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(0, mWorkspace.getColumnCount(), GridLayout.FILL)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSmartspace.startUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSmartspace.stopUpdates();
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
