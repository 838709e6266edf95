/* Stand-in for the com.android.launcher3 framework's ItemInfo: one item the launcher shows. */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.Process;
import android.os.UserHandle;

public class ItemInfo {
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    public ComponentName getTargetComponent() {
        return null;
    }
}
