/*
 * Adds an edit entry, with an edit icon and the icon preferences label, to an item's popup
 * shortcut menu; openEditSheet closes other floating views and shows an edit bottom sheet for the
 * item.
 */
package app;

import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PromiseAppInfo;
import com.android.launcher3.popup.SystemShortcut;

import projekt.launcher.views.EditBottomSheet;

public class EditAppShortcut extends SystemShortcut<Launcher> {

	public EditAppShortcut() {
		super(projekt.launcher.R.drawable.ic_edit_no_shadow,
				projekt.launcher.R.string.icon_preferences);
	}

	@Override
	public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
		// A null listener means the entry is not offered: when the workspace is locked, for an app
		// still installing as a promise item, or for an item with no target component.
		if (launcher.isWorkspaceLocked()) {
			return null;
		}
		if (info instanceof PromiseAppInfo) {
			return null;
		}
		if (info.getTargetComponent() == null) {
			return null;
		}
		return new EditShortcutClickListener(launcher, info);
	}

	public static void openEditSheet(final Launcher launcher,
			final ItemInfo info, final View icon) {
		AbstractFloatingView.closeOpenViews(launcher, true, AbstractFloatingView.TYPE_ALL);
		launcher.finishAutoCancelActionMode();
		// Inflated against the drag layer for layout parameters only, without attaching;
		// populateAndShow handles display.
		final EditBottomSheet appEditView = (EditBottomSheet) launcher.getLayoutInflater()
				.inflate(projekt.launcher.R.layout.app_edit_bottom_sheet,
				launcher.getDragLayer(), false);
		appEditView.populateAndShow(info);
	}
}
