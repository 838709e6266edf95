/* Stand-in for the com.android.launcher3 framework's PromiseAppInfo: an app still being installed. */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PromiseAppInfo extends AppInfo {

    public Intent getMarketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + componentName.getPackageName()));
    }
}
