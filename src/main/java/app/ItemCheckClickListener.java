/*
 * Turns a click on a row into a checkbox toggle through the adapter's static toggleCheckOnClick.
 */
package app;

import android.view.View;
import android.widget.CheckBox;

public class ItemCheckClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public ItemCheckClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        OverviewCustomizeFragment.CustomListAdapter.toggleCheckOnClick(checkBox, v);
    }
}
