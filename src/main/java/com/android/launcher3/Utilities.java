/*
 * Static helpers shared across the launcher. They cover the three private preference files, a
 * connectivity check, a label-sorted list of launchable activities, and theme colours for windows,
 * action bars and search fields. They also start an app with a fallback. themeColor reads
 * pref_launcher_theme from the main settings file, and both changeActivityTheme and themeActionBar
 * take their colour from it. The class can't be instantiated and holds no state beyond its two
 * constants.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.Preference;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The project's own helpers: preference files, online check, app list, theming and launching.
 */
public final class Utilities {

    /**
     * True from API level 24 on; callers check it before using Nougat-only platform methods.
     */
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * AsyncTask's shared pool, so work sent here uses the same threads as AsyncTask.
     */
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private Utilities() {
    }

    /** The settings file that the preference screens write (package name + "_preferences"). */
    public static SharedPreferences getPrefs(Context context) {
        // For package p.q this opens p.q_preferences, the default name the support preference
        // screens write to, so both see the same values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /** The app's own state flags (purchase dialogs, added restore files). */
    public static SharedPreferences getLockedPrefs(Context context) {
        return context.getSharedPreferences("locked_preferences", Context.MODE_PRIVATE);
    }

    /** Verified purchase tokens. */
    public static SharedPreferences getSuperPrefs(Context context) {
        return context.getSharedPreferences("super_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Every launchable activity of this user, sorted by label. */
    public static List<LauncherActivityInfo> getLauncherItems(Context context) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        List<LauncherActivityInfo> items =
                new ArrayList<>(launcherApps.getActivityList(null, Process.myUserHandle()));
        // The comparison ignores case, so "apple" sorts before "Banana". Collections.sort is
        // stable, so equal labels keep the order LauncherApps gave.
        Collections.sort(items, (a, b) ->
                a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString()));
        return items;
    }

    /** The window background and bars of an activity, following pref_launcher_theme. */
    public static void changeActivityTheme(Activity activity) {
        int color = themeColor(activity);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    /** The action bar's background, following pref_launcher_theme. */
    public static void themeActionBar(Activity activity, ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(themeColor(activity)));
        actionBar.setElevation(0);
    }

    public static int themeColor(Context context) {
        // Any value other than light_theme or black_theme gives 0xFF212121. That includes the
        // transparent_theme default and a missing key. All three colours have full alpha.
        switch (getPrefs(context).getString("pref_launcher_theme", "transparent_theme")) {
            case "light_theme":
                return 0xFFFAFAFA;
            case "black_theme":
                return 0xFF000000;
            default:
                return 0xFF212121;
        }
    }

    public static void setSearchHintColor(SearchView searchView, int color) {
        // Each view is tinted only if the SearchView's layout has it, so a missing id is skipped
        // instead of throwing.
        ImageView icon = searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
        if (icon != null) {
            icon.setColorFilter(color);
        }
        ImageView close = searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        if (close != null) {
            close.setColorFilter(color);
        }
    }

    public static void setCursorColor(TextView textView, int color) {
        textView.setHighlightColor(color);
        // The same colour serves as the selected-text highlight and as the background tint.
        textView.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Disables a setting that needs the full version while it is locked. */
    public static void setPreferencePro(Activity activity, Preference preference, boolean unlocked) {
        // Only ever disables. A call with unlocked true leaves the enabled state as it was, so it
        // won't re-enable a preference locked earlier.
        if (!unlocked) {
            preference.setEnabled(false);
        }
    }

    /** Starts an app's activity; runs the fallback when it can't be found through LauncherApps. */
    public static void launchActivity(Context context, ComponentName component, Runnable fallback) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        try {
            // Starts the activity for this user's profile with no source bounds and no options.
            launcherApps.startMainActivity(component, Process.myUserHandle(), null, null);
        } catch (RuntimeException e) {
            fallback.run();
        }
    }
}
