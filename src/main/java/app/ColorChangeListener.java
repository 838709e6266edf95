package app;

import android.support.v7.preference.Preference;

/** Opens the dock icon text colour picker when its entry is clicked. */
public final class ColorChangeListener implements Preference.OnPreferenceClickListener {
    private final DockIconTextFragment fragment;

    public ColorChangeListener(DockIconTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return DockIconTextFragment.showColorPickerDialog(fragment, preference);
    }
}
