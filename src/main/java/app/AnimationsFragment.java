/*
 * Settings screen that inflates the animation preferences from XML and inherits the base
 * fragment's preference handling.
 */
package app;

import android.os.Bundle;

import projekt.launcher.R;

public class AnimationsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_animations);
    }
}
