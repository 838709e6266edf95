/*
 * Dialog button listener that passes the dialog and the pressed button to the static
 * OverviewCustomizeFragment.addCustomItem, together with the captured fragment.
 */
package app;

import android.content.DialogInterface;

public class CustomActionConfirmListener implements DialogInterface.OnClickListener {
    public final OverviewCustomizeFragment fragment;

    public CustomActionConfirmListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OverviewCustomizeFragment.addCustomItem(fragment, dialog, which);
    }
}
