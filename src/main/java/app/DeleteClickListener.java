package app;

import android.view.View;

/** The overview menu's delete button: enters edit mode, or leaves it deleting the checked rows. */
public class DeleteClickListener implements View.OnClickListener {
    public final OverviewCustomizeFragment fragment;

    public DeleteClickListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OverviewCustomizeFragment.toggleEditMode(fragment, v);
    }
}
