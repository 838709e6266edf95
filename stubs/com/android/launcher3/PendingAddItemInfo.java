/* Stand-in for the com.android.launcher3 framework's PendingAddItemInfo: an item about to be added. */
package com.android.launcher3;

import android.content.ComponentName;

public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;
}
