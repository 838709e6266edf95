/* Stand-in for the com.android.launcher3 framework's Themes: colours of the current theme. */
package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

public class Themes {

    public static int getColorAccent(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }
}
