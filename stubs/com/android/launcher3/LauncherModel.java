/*
 * Stand-in for the com.android.launcher3 framework's LauncherModel: on its worker thread it lists the
 * launchable apps of every user profile through LauncherApps and the AppFilter, applies the custom
 * titles of launcher.db and binds them to the running launcher: the first ones to the dock as
 * ShortcutInfo, the rest to the workspace as AppInfo.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherModel {
    public static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    public static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    public final LauncherAppState mApp;
    public final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /** Set by the launcher from Launcher.createAppFilter(). */
    public AppFilter mAppFilter = new AppFilter();

    public LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public void startLoader() {
        sWorker.post(() -> {
            List<ItemInfo> items = loadItems();
            mUiHandler.post(() -> {
                Launcher launcher = mApp.mLauncher;
                if (launcher != null) {
                    launcher.bindItems(items);
                }
            });
        });
    }

    /** The apps of a profile changed (installed, removed, hidden): loads and binds the list again. */
    public void onPackagesReload(UserHandle user) {
        startLoader();
    }

    public List<ItemInfo> loadItems() {
        Context context = mApp.mContext;
        List<LauncherActivityInfo> activities = new ArrayList<>();
        for (UserHandle user : UserManagerCompat.getInstance(context).getUserProfiles()) {
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context)
                    .getActivityList(null, user)) {
                if (mAppFilter.shouldShowApp(info.getComponentName())) {
                    activities.add(info);
                }
            }
        }
        activities.sort((a, b) -> a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString()));
        Map<String, String> titles = mApp.mDatabase.load("title");
        Map<String, String> aliases = mApp.mDatabase.load("titleAlias");
        List<ItemInfo> items = new ArrayList<>();
        for (LauncherActivityInfo activity : activities) {
            ComponentName component = activity.getComponentName();
            String key = component.flattenToString();
            String title = titles.getOrDefault(key, activity.getLabel().toString());
            ItemInfo item;
            if (items.size() < Hotseat.MAX_ITEMS) {
                ShortcutInfo shortcut = new ShortcutInfo();
                shortcut.intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
                shortcut.title = aliases.getOrDefault(key, title);
                item = shortcut;
            } else {
                AppInfo app = new AppInfo();
                app.componentName = component;
                app.title = title;
                item = app;
            }
            item.user = activity.getUser();
            items.add(item);
        }
        return items;
    }
}
