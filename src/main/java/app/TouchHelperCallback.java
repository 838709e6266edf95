/*
 * Reorders the overview customise list by vertical drag. Each step of a drag moves the item in the
 * fragment's list, tells the adapter, reindexes and saves.
 */
package app;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** Lets overview rows be dragged up and down; each move reorders the list, reindexes and saves it. */
public class TouchHelperCallback extends ItemTouchHelper.Callback {
    public final OverviewCustomizeFragment fragment;
    public final OverviewCustomizeFragment.CustomListAdapter adapter;

    public TouchHelperCallback(OverviewCustomizeFragment fragment, OverviewCustomizeFragment.CustomListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero swipe flags mean rows can't be swiped away, so onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removing and then inserting at the target shifts the rows in between by one. Moving from
        // 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        fragment.items.add(to, fragment.items.remove(from));
        adapter.notifyItemMoved(from, to);
        // Reindexing and saving run on every single move of a drag, not once when the drag ends.
        adapter.reindexItems();
        fragment.saveItems();
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
