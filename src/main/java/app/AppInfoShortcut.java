/*
 * Supplies the popup's app-info action. A click listener is built for each item, and only items
 * that have a target component get one.
 */
package app;

import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.popup.SystemShortcut;

import projekt.launcher.R;
import projekt.launcher.views.AppInfoBottomSheet;

/** The popup's "App info" entry: opens the launcher's own info sheet for the item. */
public class AppInfoShortcut extends SystemShortcut<Launcher> {

    public AppInfoShortcut() {
        super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label);
    }

    @Override
    public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
        // Items without a target component get a null listener, so they get no info action.
        if (itemInfo.getTargetComponent() == null) {
            return null;
        }
        return v -> {
            // Every open floating view is closed first, the popup included, so the sheet does not
            // appear stacked over them.
            AbstractFloatingView.closeOpenViews(launcher, true, AbstractFloatingView.TYPE_ALL);
            // The sheet is inflated against the drag layer without being attached; populateAndShow
            // then fills it from the item and displays it.
            AppInfoBottomSheet sheet = (AppInfoBottomSheet) launcher.getLayoutInflater()
                    .inflate(R.layout.app_info_bottom_sheet, launcher.getDragLayer(), false);
            sheet.populateAndShow(itemInfo);
        };
    }
}
