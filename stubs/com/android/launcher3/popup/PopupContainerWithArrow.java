/*
 * Stand-in for the com.android.launcher3 framework's PopupContainerWithArrow: the popup that a long
 * press on an icon opens, listing the launcher's system shortcuts that apply to the icon's item.
 */
package com.android.launcher3.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.Collections;
import java.util.List;

import projekt.launcher.R;

public class PopupContainerWithArrow extends AbstractFloatingView {
    public BubbleTextView mOriginalIcon;

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        return getOpenView(launcher, TYPE_ACTION_POPUP);
    }

    /** Opens the popup for a long-pressed icon, unless a popup is open already. */
    public static PopupContainerWithArrow showForIcon(BubbleTextView icon) {
        // Opens for any icon, unlike Launcher3, which returns null when the icon's item does not
        // support shortcuts.
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (getOpen(launcher) != null) {
            icon.clearFocus();
            return null;
        }
        PopupContainerWithArrow popup = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(R.layout.popup_container, launcher.getDragLayer(), false);
        popup.populateAndShow(icon, Collections.emptyList(), Collections.emptyList(),
                launcher.getSupportedShortcuts());
        return popup;
    }

    /** Deep shortcuts and notifications have no source in the stand-in; only system shortcuts are listed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void populateAndShow(BubbleTextView originalIcon, List<String> shortcutIds,
            List<?> notificationKeys, List<SystemShortcut> systemShortcuts) {
        Launcher launcher = Launcher.getLauncher(getContext());
        mOriginalIcon = originalIcon;
        ItemInfo info = (ItemInfo) originalIcon.getTag();
        float density = getResources().getDisplayMetrics().density;
        for (SystemShortcut shortcut : systemShortcuts) {
            View.OnClickListener listener = shortcut.getOnClickListener(launcher, info);
            if (listener == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(shortcut.labelResId);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(0xDE000000);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setCompoundDrawablePadding((int) (12 * density));
            Drawable icon = getContext().getDrawable(shortcut.iconResId);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            row.setOnClickListener(listener);
            addView(row);
        }
        DragLayer dragLayer = launcher.getDragLayer();
        measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        Rect iconRect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(originalIcon, iconRect);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the popup with no arrow and no opening animation, unlike Launcher3, which draws
        // an arrow toward the icon and animates the popup open.
        lp.leftMargin = Math.max(0, Math.min(iconRect.left, dragLayer.getWidth() - getMeasuredWidth()));
        // Above the icon when there is room, else below it.
        lp.topMargin = iconRect.top >= getMeasuredHeight()
                ? iconRect.top - getMeasuredHeight() : iconRect.bottom;
        mIsOpen = true;
        dragLayer.addView(this, lp);
    }

    @Override
    protected boolean isOfType(int type) {
        return (type & TYPE_ACTION_POPUP) != 0;
    }
}
