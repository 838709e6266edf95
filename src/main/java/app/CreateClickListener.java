/*
 * Click listener that first hides the fragment's shade and menu and then shows its create dialog,
 * in that order.
 */
package app;

import android.view.View;

public class CreateClickListener implements View.OnClickListener {
    public final OverviewCustomizeFragment fragment;

    public CreateClickListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideShadeAndMenu();
        fragment.showCreateDialog();
    }
}
