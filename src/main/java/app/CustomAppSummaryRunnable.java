/*
 * Runnable that carries a fragment, a gesture list preference and the chosen LauncherActivityInfo
 * into GesturesFragment.updateCustomAppSummary. All three are captured at construction, so the
 * summary update can be deferred and run later.
 */
package app;

import android.content.pm.LauncherActivityInfo;
import android.support.v7.preference.ListPreference;

import projekt.launcher.fragments.behaviour.GesturesFragment;

public class CustomAppSummaryRunnable implements Runnable {
    public final GesturesFragment fragment;
    public final ListPreference preference;
    public final LauncherActivityInfo info;

    public CustomAppSummaryRunnable(GesturesFragment fragment, ListPreference preference, LauncherActivityInfo info) {
        this.fragment = fragment;
        this.preference = preference;
        this.info = info;
    }

    @Override
    public void run() {
        GesturesFragment.updateCustomAppSummary(fragment, preference, info);
    }
}
