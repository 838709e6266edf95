/*
 * Popup entry with a fixed icon and label; its click handler ignores the item and, when tapped,
 * closes every open floating view with animation and then starts the settings activity with a flag
 * asking for the widgets screen.
 */
package app;

import android.content.Intent;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.popup.SystemShortcut;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/** The smartspace popup's one entry: opens settings on the widgets screen. */
public final class SmartspaceShortcut extends SystemShortcut<Launcher> {

    public SmartspaceShortcut() {
        super(R.drawable.smartspace_settings, R.string.smartspace_shortcut_label);
    }

    @Override
    public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
        return v -> {
            // Closing first removes the popup itself before the settings screen covers it.
            AbstractFloatingView.closeOpenViews(launcher, true, AbstractFloatingView.TYPE_ALL);
            launcher.startActivity(new Intent(launcher, SettingsActivity.class)
                    .putExtra("launch_widgets_fragment", true));
        };
    }
}
