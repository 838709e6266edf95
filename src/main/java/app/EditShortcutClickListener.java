package app;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/** The popup's "Edit" entry: opens the edit sheet for the item. */
public class EditShortcutClickListener implements View.OnClickListener {
    public final Launcher launcher;
    public final ItemInfo info;

    public EditShortcutClickListener(Launcher launcher, ItemInfo info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        EditAppShortcut.openEditSheet(launcher, info, v);
    }
}
