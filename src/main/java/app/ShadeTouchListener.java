/*
 * Touch handler that forwards each touch on the shade to
 * OverviewCustomizeFragment.dismissMenuOnOutsideTouch; its result says whether the touch was
 * consumed.
 */
package app;

import android.view.MotionEvent;
import android.view.View;

public class ShadeTouchListener implements View.OnTouchListener {
    public final OverviewCustomizeFragment fragment;

    public ShadeTouchListener(OverviewCustomizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return OverviewCustomizeFragment.dismissMenuOnOutsideTouch(fragment, v, event);
    }
}
