/* Stand-in for the com.android.launcher3 framework's SystemShortcut: one entry of an icon's long-press popup. */
package com.android.launcher3.popup;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

public abstract class SystemShortcut<T extends Launcher> {
    public final int iconResId;
    public final int labelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    /** The entry's click action for the item, or null when the entry does not apply to it. */
    public abstract View.OnClickListener getOnClickListener(T activity, ItemInfo itemInfo);
}
