/* Stand-in for the com.android.launcher3 framework's SystemShortcut: one entry of an icon's long-press popup. */
package com.android.launcher3.popup;

import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.compat.LauncherAppsCompat;

import projekt.launcher.R;

public abstract class SystemShortcut<T extends Launcher> {
    public final int iconResId;
    public final int labelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    /** The entry's click action for the item, or null when the entry does not apply to it. */
    public abstract View.OnClickListener getOnClickListener(T activity, ItemInfo itemInfo);

    /** Opens the system's details screen of the item's app. */
    public static class AppInfo extends SystemShortcut<Launcher> {

        public AppInfo() {
            super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
            if (itemInfo.getTargetComponent() == null) {
                return null;
            }
            return v -> {
                AbstractFloatingView.closeOpenViews(launcher, true, AbstractFloatingView.TYPE_ALL);
                LauncherAppsCompat.getInstance(launcher).showAppDetailsForProfile(
                        itemInfo.getTargetComponent(), itemInfo.user, null, null);
            };
        }
    }
}
