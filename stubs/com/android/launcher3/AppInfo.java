/* Stand-in for the com.android.launcher3 framework's AppInfo: an installed app in the app list. */
package com.android.launcher3;

import android.content.ComponentName;

public class AppInfo extends ItemInfo {
    public ComponentName componentName;

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }
}
