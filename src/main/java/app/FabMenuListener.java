package app;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Dims the backup list behind the expanded menu and clears the shade when it collapses. */
public class FabMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    public final BackupResetActivity activity;

    public FabMenuListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuExpanded() {
        BackupResetActivity.animateShadeIn(activity);
    }

    @Override
    public void onMenuCollapsed() {
        activity.hideFabMenu();
    }
}
