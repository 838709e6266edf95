package app;

import com.android.launcher3.ItemInfo;

import projekt.launcher.views.smartspace.SmartspaceView;

/** The item behind the smartspace's hidden bubble, so its long-press popup can anchor on it. */
public final class DummyBubbleTag extends ItemInfo {

    public final SmartspaceView view;

    public DummyBubbleTag(SmartspaceView view) {
        this.view = view;
    }
}
