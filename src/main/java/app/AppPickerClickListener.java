/*
 * Forwards a tap in the custom-app picker dialog to GesturesFragment's static handler. It passes
 * the dialog and the tapped index together with the fragment, adapter and gesture preference
 * captured at construction.
 */
package app;

import android.content.DialogInterface;
import android.support.v7.preference.ListPreference;

import projekt.launcher.fragments.behaviour.GesturesFragment;

public class AppPickerClickListener implements DialogInterface.OnClickListener {
    public final GesturesFragment fragment;
    public final AppListAdapter adapter;
    public final ListPreference preference;

    public AppPickerClickListener(GesturesFragment fragment, AppListAdapter adapter, ListPreference preference) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GesturesFragment.onCustomAppSelected(fragment, adapter, preference, dialog, which);
    }
}
