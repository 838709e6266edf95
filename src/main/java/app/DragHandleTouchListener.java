/*
 * Hands each touch on a row's drag handle in the overview customize list to the adapter's static
 * onDragHandleTouch, along with the adapter and row holder captured at construction, and returns
 * its verdict on consuming the touch.
 */
package app;

import android.view.MotionEvent;
import android.view.View;

public class DragHandleTouchListener implements View.OnTouchListener {
    public final OverviewCustomizeFragment.CustomListAdapter adapter;
    public final OverviewCustomizeFragment.ViewHolder holder;

    public DragHandleTouchListener(OverviewCustomizeFragment.CustomListAdapter adapter, OverviewCustomizeFragment.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return OverviewCustomizeFragment.CustomListAdapter.onDragHandleTouch(adapter, holder, v, event);
    }
}
