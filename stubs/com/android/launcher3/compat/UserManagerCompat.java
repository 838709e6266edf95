/* Stand-in for the com.android.launcher3 framework's UserManagerCompat: the device's user profiles. */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public class UserManagerCompat {
    public final UserManager mUserManager;

    public UserManagerCompat(Context context) {
        mUserManager = context.getSystemService(UserManager.class);
    }

    /**
     * A new object per call, unlike Launcher3's shared instance.
     */
    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }
}
