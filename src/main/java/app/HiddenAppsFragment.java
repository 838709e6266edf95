/*
 * Builds the hidden apps screen in code. After inflating its base XML, it adds one unsaved
 * checkbox for each launcher app other than this package. Each box is ticked from
 * CustomAppFilter's hidden set, and each toggle writes straight back through
 * CustomAppFilter.setAppHidden.
 */
package app;

import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;

import com.android.launcher3.Utilities;

import java.util.Set;

import projekt.launcher.R;
import projekt.launcher.utils.CustomAppFilter;

/** Lists the launcher's apps, each with a check that hides it from the launcher. */
public class HiddenAppsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_hidden_apps);
        // The hidden set is read once, so ticks reflect its state when the screen was built.
        Set<String> hidden = CustomAppFilter.getHiddenApps();
        for (LauncherActivityInfo app : Utilities.getLauncherItems(getContext())) {
            // The launcher's own package is always hidden, so it gets no check.
            if (app.getComponentName().getPackageName().equals(getContext().getPackageName())) {
                continue;
            }
            // The flattened component name is both the row's key and the entry written to the
            // hidden set, so two activities of one package are hidden separately.
            String component = app.getComponentName().flattenToString();
            CheckBoxPreference check = new CheckBoxPreference(getPreferenceManager().getContext());
            check.setKey(component);
            // The checked state lives in CustomAppFilter, not in shared preferences, so the box
            // saves nothing itself.
            check.setPersistent(false);
            check.setTitle(app.getLabel());
            check.setIcon(app.getIcon(0));
            check.setChecked(hidden.contains(component));
            // hide is the new checked state. Returning true lets the box show it.
            check.setOnPreferenceChangeListener((preference, hide) -> {
                CustomAppFilter.setAppHidden(getContext(), component, (Boolean) hide);
                return true;
            });
            getPreferenceScreen().addPreference(check);
        }
    }
}
