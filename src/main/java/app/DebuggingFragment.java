/*
 * Settings screen that inflates the debugging preferences from XML and inherits the base
 * fragment's preference handling.
 */
package app;

import android.os.Bundle;

import projekt.launcher.R;

public class DebuggingFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_debugging);
    }
}
