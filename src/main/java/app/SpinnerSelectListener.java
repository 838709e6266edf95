/*
 * Writes the chosen action into the fragment's pendingAction, mapping the spinner position
 * straight to availableActions, so that array's order must match the spinner's entries.
 */
package app;

import android.view.View;
import android.widget.AdapterView;

/** Remembers the action picked in the create dialog; the first entry picks nothing. */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final OverviewCustomizeFragment fragment;

    public SpinnerSelectListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder; e.g. position 2 picks availableActions[2].
        fragment.pendingAction = position > 0 ? fragment.availableActions[position] : null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.pendingAction = null;
    }
}
