/* Stand-in for the com.android.launcher3 framework's ShortcutInfo: an app placed on the home screen (the dock). */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;

public class ShortcutInfo extends ItemInfo {
    public Intent intent;

    @Override
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    /** Writes value to this item's column in launcher.db. */
    public void updateDatabase(String value, String column) {
        LauncherAppState.INSTANCE.mDatabase.put(getTargetComponent(), column, value);
    }
}
