/* Stand-in for the com.android.launcher3 framework's WidgetsBottomSheet: a sheet sliding up over the home screen for one item. */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

public class WidgetsBottomSheet extends AbstractFloatingView {
    public ItemInfo mOriginalItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void populateAndShow(ItemInfo itemInfo) {
        mOriginalItemInfo = itemInfo;
        onWidgetsBound();
        mIsOpen = true;
        Launcher.getLauncher(getContext()).getDragLayer().addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Fills the sheet with the item's widgets; the stand-in has no widgets to show. */
    public void onWidgetsBound() {
    }

    @Override
    protected boolean isOfType(int type) {
        return (type & TYPE_WIDGETS_BOTTOM_SHEET) != 0;
    }
}
