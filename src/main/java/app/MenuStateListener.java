package app;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/** Shows the shade while the overview menu is open and hides it when the menu closes. */
public class MenuStateListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    public final OverviewCustomizeFragment fragment;

    public MenuStateListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuExpanded() {
        OverviewCustomizeFragment.showShade(fragment);
    }

    @Override
    public void onMenuCollapsed() {
        fragment.hideShadeAndMenu();
    }
}
