/*
 * Lets the user pick and order the actions shown in a list, and keeps that choice in shared
 * preferences as a string set under "key_overview_items". onCreate loads the set and restores
 * order from each entry's numeric suffix, or seeds the defaults. onCreateView wires the list, the
 * drag helper and the floating menu. Toggling edit mode swaps drag handles for delete checkboxes;
 * leaving it removes the checked actions, renumbers and saves. The create dialog offers only
 * actions not yet used. The items list is the one shared state, read by the adapter, written to
 * preferences and used to derive availableActions after every change.
 */
package app;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;

public class OverviewCustomizeFragment extends Fragment {

    // Items are stored as "action:position"
    public static final String[] DEFAULT_ITEMS = {
            "wallpaper:",
            "widgets:",
            "iconpack:",
            "settings:",
            "system_settings:"
    };

    public FloatingActionsMenu floatingActionsMenu;
    public ImageView shade;
    /**
     * True while rows show delete checkboxes instead of drag handles; only toggleEditMode flips
     * it.
     */
    public boolean editMode;
    public FloatingActionButton createButton;
    public RecyclerView recyclerView;
    /**
     * Ordered entries the adapter reads by position; saveItems persists them and
     * refreshAvailableActions derives availableActions from them.
     */
    public final List<String> items = new ArrayList<>();
    /**
     * Action names gathered from checked rows when edit mode is left; emptied at the end of
     * toggleEditMode.
     */
    public final List<String> toDelete = new ArrayList<>();
    public ItemDragHelper itemTouchHelper;
    /**
     * Values from overview_actions_values that no entry in items uses yet; the create dialog's
     * spinner is filtered by it.
     */
    public String[] availableActions;
    /**
     * Action chosen for the next insert; addCustomItem consumes it and resets it to null, and null
     * means nothing is added.
     */
    public String pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A preference string set keeps no order, so the position suffix in each entry is what
        // carries the list order.
        Set<String> savedItems = App.getPrefs().getStringSet("key_overview_items",
                Collections.emptySet());
        this.items.addAll(savedItems);
        // An empty set, on first run or after everything is deleted, is filled with the defaults
        // and saved at once.
        if (items.isEmpty()) {
            for (int i = 0; i < DEFAULT_ITEMS.length; i++) {
                // The index is appended after the colon, so i = 2 gives "iconpack:2" and the
                // seeded list runs from "wallpaper:0" to "system_settings:4".
                items.add(DEFAULT_ITEMS[i] + i);
            }
            saveItems();
        } else {
            // Restores the saved display order, which the set itself lost.
            Collections.sort(items, ItemOrderComparator.INSTANCE);
        }
        // Must come after items is filled, because the available actions are whatever items does
        // not already use.
        refreshAvailableActions();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.overview_customize_fragment, null, false);

        shade = view.findViewById(R.id.shade);
        shade.setOnTouchListener(new ShadeTouchListener(this));
        floatingActionsMenu = view.findViewById(R.id.floating_actions_menu);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new MenuStateListener(this));

        createButton = view.findViewById(R.id.create_button);
        FloatingActionButton deleteButton = view.findViewById(R.id.delete_button);

        // The create button is added to or removed from the menu by toggleEditMode, so the field
        // keeps the reference.
        createButton.setOnClickListener(new CreateClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        CustomListAdapter adapter = new CustomListAdapter();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The callback gets the same adapter the list uses; the helper is kept in a field so drag
        // handles can start drags through it.
        TouchHelperCallback callback = new TouchHelperCallback(this, adapter);
        itemTouchHelper = new ItemDragHelper(callback);

        // Attach the drag helper to the list, detaching it from any previous one
        ItemDragHelper helper = itemTouchHelper;
        // If the helper was on another list, every listener, decoration, tracker and gesture
        // detector is taken off that list first, so it no longer routes touches into this helper.
        RecyclerView current = helper.recyclerView;
        if (current != recyclerView) {
            if (current != null) {
                current.removeItemDecoration(helper);
                helper.recyclerView.removeOnItemTouchListener(helper.onItemTouchListener);
                helper.recyclerView.removeOnChildAttachStateChangeListener(helper);
                for (int i = helper.recoverAnimations.size() - 1; i >= 0; i--) {
                    ItemDragHelper.RecoverAnimation animation = helper.recoverAnimations.get(0);
                    helper.callback.clearView(helper.recyclerView, animation.viewHolder);
                }
                helper.recoverAnimations.clear();
                helper.overdrawChild = null;
                helper.overdrawChildPosition = -1;
                helper.releaseVelocityTracker();
                ItemDragHelper.ItemTouchHelperGestureListener listener = helper.gestureListener;
                if (listener != null) {
                    // Disarms the old gesture listener before it is dropped.
                    listener.shouldReactToLongPress = false;
                    helper.gestureListener = null;
                }
                if (helper.gestureDetector != null) {
                    helper.gestureDetector = null;
                }
            }
            helper.recyclerView = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                // Swipe velocities are read as pixel dimensions, and the touch slop is scaled for
                // the screen's density.
                helper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                helper.maxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                helper.touchSlop = ViewConfiguration.get(helper.recyclerView.getContext()).getScaledTouchSlop();
                // The helper registers as decoration, touch listener and child-attach listener.
                // The gesture detector is built last because it needs the new list's context.
                helper.recyclerView.addItemDecoration(helper);
                helper.recyclerView.addOnItemTouchListener(helper.onItemTouchListener);
                helper.recyclerView.addOnChildAttachStateChangeListener(helper);
                helper.gestureListener = helper.new ItemTouchHelperGestureListener();
                helper.gestureDetector = new GestureDetectorCompat(helper.recyclerView.getContext(), helper.gestureListener);
            }
        }

        return view;
    }

    /**
     * Fades the shade to fully transparent over 200 ms and collapses the menu at the same time.
     */
    public final void hideShadeAndMenu() {
        shade.animate().alpha(0f).setDuration(200).setListener(new ShadeHideListener(this));
        floatingActionsMenu.collapse();
    }

    /**
     * Fades the shade in to 30% opacity over 200 ms.
     */
    public static void showShade(OverviewCustomizeFragment fragment) {
        fragment.shade.animate().alpha(0.3f).setDuration(200).setListener(new ShadeShowListener(fragment));
    }

    class CustomListAdapter extends RecyclerView.Adapter {

        /**
         * A click on a row flips the checkbox only if it is enabled and visible, so hidden or
         * locked checkboxes ignore clicks.
         */
        public static void toggleCheckOnClick(CheckBox checkBox, View view) {
            if (checkBox.isEnabled() && checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }

        /**
         * Rewrites each suffix to the entry's current position, e.g. ["widgets:0", "settings:3"]
         * becomes ["widgets:0", "settings:1"]. A copy is needed because items is cleared before it
         * is rebuilt.
         */
        public void reindexItems() {
            List<String> temp = new ArrayList<>(items);
            int size = temp.size();
            items.clear();

            for (int i = 0; i < size; i++) {
                String item = temp.get(i);
                if (item != null) {
                    String action = item.split(":")[0];
                    items.add(action + ":" + i);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 for wallpaper, widgets and settings, the defaults other than
            // system_settings and iconpack, and 1 for every other action. onBindViewHolder uses
            // the same test to lock the checkbox, and both types inflate the same layout.
            String action = items.get(position).split(":")[0];
            for (String s : OverviewCustomizeFragment.DEFAULT_ITEMS) {
                String defaultAction = s.split(":")[0];
                if (!action.equals("system_settings") && !action.equals("iconpack") && defaultAction.equals(action)) {
                    return 2;
                }
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.overview_customize_item, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only the action part is used for display; the index suffix matters only for
            // ordering.
            String[] parts = items.get(position).split(":");
            String action = parts[0];

            TextView title = holder.itemView.findViewById(R.id.title);
            ImageView handle = holder.itemView.findViewById(R.id.handle);
            CheckBox checkBox = holder.itemView.findViewById(R.id.delete);
            ImageView icon = holder.itemView.findViewById(R.id.overview_icon);
            // An action with no case in getActionTitleRes shows the "none" string.
            title.setText(getResources().getString(getActionTitleRes(action)));

            // An action with no case in setActionIcon leaves the icon as it is.
            setActionIcon(icon, action);

            // wallpaper, widgets and settings cannot be checked for deletion. system_settings and
            // iconpack are defaults too but can be removed.
            boolean disableCheckbox = false;

            for (String s : DEFAULT_ITEMS) {
                String defaultAction = s.split(":")[0];
                if (!action.equals("system_settings") && !action.equals("iconpack") && defaultAction.equals(action)) {
                    disableCheckbox = true;
                    break;
                }
            }

            checkBox.setEnabled(!disableCheckbox);

            // Listeners are set again on every bind because a holder can be reused for another
            // position.
            handle.setOnTouchListener(new DragHandleTouchListener(this, holder));
            holder.itemView.setOnClickListener(new ItemCheckClickListener(checkBox));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private OverviewCustomizeFragment outer() {
            return OverviewCustomizeFragment.this;
        }

        /**
         * Starts a drag as soon as the handle is pressed, with no long press. dx and dy are zeroed
         * so the movement is measured from this touch. Returning false leaves the event
         * unconsumed. The holder must be a child of the list the helper is attached to; if it is
         * not, the method only logs.
         */
        public static boolean onDragHandleTouch(CustomListAdapter adapter, ViewHolder holder, View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ItemDragHelper helper = adapter.outer().itemTouchHelper;
                // Drag directions occupy the third byte of the movement flags
                if ((helper.callback.getMovementFlags(helper.recyclerView, holder) & 0xff0000) != 0) {
                    if (holder.itemView.getParent() == helper.recyclerView) {
                        helper.obtainVelocityTracker();
                        helper.dy = 0.0f;
                        helper.dx = 0.0f;
                        helper.select(holder, ItemTouchHelper.ACTION_STATE_DRAG);
                    } else {
                        Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                    }
                } else {
                    Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                }
            }
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            onBindViewHolder((ViewHolder) holder, position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends the chosen action at the end, using the old size as its index, e.g. five items give
     * "name:5". pendingAction is cleared so a second confirm adds nothing. The dialog is dismissed whether
     * or not an item was added.
     */
    public static void addCustomItem(OverviewCustomizeFragment fragment, DialogInterface dialog, int which) {
        if (fragment.pendingAction != null) {
            int position = fragment.items.size();
            fragment.items.add(fragment.pendingAction + ":" + position);
            fragment.saveItems();
            // Only the new last row is announced, since existing rows keep their positions.
            fragment.recyclerView.getAdapter().notifyItemInserted(position);
            fragment.pendingAction = null;
            fragment.refreshAvailableActions();
        }
        dialog.dismiss();
    }

    /**
     * Returns false after collapsing when the menu is open and the touch falls outside it, and
     * true otherwise. For example, a view at window (0, 100) touched at (50, 20) is tested at (50,
     * 120).
     */
    public static boolean dismissMenuOnOutsideTouch(OverviewCustomizeFragment fragment, View v, MotionEvent event) {
        // The touch is taken into window coordinates, which getGlobalVisibleRect uses.
        int[] origin = new int[2];
        v.getLocationInWindow(origin);
        int clickX = (int) event.getX() + origin[0];
        int clickY = (int) event.getY() + origin[1];

        Rect rect = new Rect();
        fragment.floatingActionsMenu.getGlobalVisibleRect(rect);

        if (fragment.floatingActionsMenu.isExpanded() && !rect.contains(clickX, clickY)) {
            fragment.hideShadeAndMenu();
            return false;
        }
        return true;
    }

    /**
     * Entering edit mode hides the create button and shows checkboxes. Leaving it collects the
     * checked rows, removes their actions from items, renumbers, saves and refreshes what can be
     * added.
     */
    public static void toggleEditMode(OverviewCustomizeFragment fragment, View view) {
        fragment.hideShadeAndMenu();
        if (fragment.editMode) {
            fragment.editMode = false;
            fragment.floatingActionsMenu.addButton(fragment.createButton);
        } else {
            fragment.floatingActionsMenu.removeButton(fragment.createButton);
            fragment.editMode = true;
        }

        boolean editMode = fragment.editMode;
        RecyclerView recyclerView = fragment.recyclerView;

        // Only rows currently attached to the list are visited; scrolled-off rows are not
        // inspected.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder != null) {
                CheckBox checkBox = holder.itemView.findViewById(R.id.delete);
                ImageView handle = holder.itemView.findViewById(R.id.handle);

                if (editMode) {
                    checkBox.setVisibility(View.VISIBLE);
                    handle.setVisibility(View.GONE);
                } else {
                    if (checkBox.isChecked()) {
                        TextView title = holder.itemView.findViewById(R.id.title);
                        String name = title.getText().toString();

                        // Entries and values are parallel arrays: the label at index j belongs to
                        // the action value at index j, so a row's title text maps back to its
                        // action.
                        String[] entries = fragment.getContext().getResources().getStringArray(R.array.overview_actions_entries);
                        String[] values = fragment.getContext().getResources().getStringArray(R.array.overview_actions_values);

                        for (int j = 0; j < values.length; j++) {
                            if (entries[j].equals(name)) {
                                fragment.toDelete.add(values[j]);
                                break;
                            }
                        }
                    }
                    checkBox.setChecked(false);
                    checkBox.setVisibility(View.GONE);
                    handle.setVisibility(View.VISIBLE);
                }
            }
        }

        CustomListAdapter adapter = (CustomListAdapter) fragment.recyclerView.getAdapter();
        if (adapter != null) {
            for (String action : fragment.toDelete) {
                for (int i = 0; i < adapter.outer().items.size(); i++) {
                    // Matching on "action:" keeps "settings" from matching "system_settings:3",
                    // which begins differently.
                    if (adapter.outer().items.get(i).startsWith(action + ":")) {
                        adapter.outer().items.remove(i);
                    }
                }
            }
            // Renumbering after removal keeps the suffixes running 0..n-1. The whole list is
            // refreshed because several rows may have been removed.
            adapter.reindexItems();
            adapter.notifyDataSetChanged();
            adapter.outer().saveItems();
            adapter.outer().refreshAvailableActions();
        }

        fragment.toDelete.clear();
    }

    /**
     * Orders entries by their numeric suffix, so "a:10" sorts after "a:9"; a null argument
     * compares as equal. A missing or non-numeric suffix throws.
     */
    public static int compareByIndex(String a, String b) {
        if (a == null || b == null) return 0;
        String[] partsA = a.split(":");
        String[] partsB = b.split(":");
        return Integer.compare(Integer.valueOf(partsA[1]), Integer.valueOf(partsB[1]));
    }

    /**
     * The spinner's choices are fixed from availableActions when the dialog opens. OK goes to
     * CustomActionConfirmListener; cancel uses a shared listener instance.
     */
    public final void showCreateDialog() {
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter();
        View view = getLayoutInflater().inflate(R.layout.select_custom_action_dialog, null, false);
        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.create);
        builder.setPositiveButton(android.R.string.ok, new CustomActionConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, CancelClickListener.INSTANCE);
        builder.create().show();
    }

    private class CustomSpinnerAdapter extends BaseAdapter {
        public String[] actionLabels;

        /**
         * The first label is always kept. Each later label is kept only if its parallel value is
         * in availableActions, so the order of overview_actions_entries is preserved.
         */
        public CustomSpinnerAdapter() {
            super();
            List<String> filteredLabels = new ArrayList<>();
            String[] allLabels = OverviewCustomizeFragment.this.getResources().getStringArray(R.array.overview_actions_entries);
            String[] values = OverviewCustomizeFragment.this.getResources().getStringArray(R.array.overview_actions_values);
            filteredLabels.add(allLabels[0]);

            for (int i = 1; i < allLabels.length; i++) {
                boolean isAvailable = Arrays.asList(OverviewCustomizeFragment.this.availableActions).contains(values[i]);
                if (isAvailable) {
                    filteredLabels.add(allLabels[i]);
                }
            }

            actionLabels = filteredLabels.toArray(new String[0]);
        }

        @Override
        public int getCount() {
            return availableActions.length;
        }

        @Override
        public Object getItem(int position) {
            // Positions serve as both item and id; callers map a position to an action themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A reused row keeps its holder in the view tag, so it is not looked up again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_custom_action_dialog_item, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            ((TextView) holder.itemView).setText(actionLabels[position]);
            return convertView;
        }

        class ItemHolder {
            public View itemView;

            public ItemHolder(View itemView) {
                this.itemView = itemView;
            }
        }
    }

    /**
     * For example, items holding "wallpaper:0" and "widgets:1" leave every other value of
     * overview_actions_values available. Must run after any change to items, or the dialog offers
     * stale choices.
     */
    public final void refreshAvailableActions() {
        String[] values = getResources().getStringArray(R.array.overview_actions_values);
        List<String> usedActions = new ArrayList<>();
        for (String item : items) {
            usedActions.add(item.split(":")[0]);
        }
        List<String> availableList = new ArrayList<>();
        for (String action : values) {
            if (!usedActions.contains(action)) {
                availableList.add(action);
            }
        }
        availableActions = availableList.toArray(new String[0]);
    }

    public final void saveItems() {
        // Entries are written as an unordered set, so order survives only through the suffixes,
        // and identical strings collapse into one. apply() writes asynchronously.
        App.getPrefs().edit().putStringSet("key_overview_items", new HashSet<>(items)).apply();
    }

    /**
     * Maps an action name to its label resource; any unknown name maps to R.string.none.
     */
    public final int getActionTitleRes(String action) {
        switch (action) {
            case "qs_pulldown":
                return R.string.gesture_action_qs_pulldown;
            case "qs_expand":
                return R.string.gesture_action_qs_expand;
            case "lock_screen":
                return R.string.gesture_action_lock_screen_admin;
            case "assistant":
                return R.string.gesture_action_open_assistant;
            case "google_search":
                return R.string.gesture_action_google_search;
            case "default_page":
                return R.string.gesture_action_default_page;
            case "google_page":
                return R.string.gesture_action_google_page;
            case "system_settings":
                return R.string.system_settings_button_text;
            case "wallpaper":
                return R.string.wallpaper_button_text;
            case "widgets":
                return R.string.widget_button_text;
            case "iconpack":
                return R.string.icon_pack_button_text;
            case "settings":
                return R.string.settings_button_text;
            default:
                return R.string.none;
        }
    }

    /**
     * There is no default branch: an unknown action sets no drawable.
     */
    public final void setActionIcon(ImageView icon, String action) {
        switch (action) {
            case "qs_pulldown":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_notifications));
                break;
            case "qs_expand":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_quicksettings));
                break;
            case "lock_screen":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_lock));
                break;
            case "assistant":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_assistant));
                break;
            case "google_search":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_search));
                break;
            case "default_page":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_default_page));
                break;
            case "google_page":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_google));
                break;
            case "system_settings":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_system_settings));
                break;
            case "wallpaper":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_wallpaper));
                break;
            case "widgets":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_widget));
                break;
            case "iconpack":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_icon_pack));
                break;
            case "settings":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_setting));
                break;
        }
    }
}
