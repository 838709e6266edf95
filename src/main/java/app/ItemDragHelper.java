/*
 * Implements the drag half of RecyclerView's item touch helper as a decoration and a touch
 * listener. The gesture detector turns a long press into select(holder, DRAG). Each move then sets
 * dx and dy from the initial touch, moveIfNecessary swaps the held row over a target once it has
 * travelled far enough, and onDraw paints it at its offset through the callback. Up or cancel
 * calls select(null, IDLE), which starts a RecoverAnimation that slides the row back to its slot.
 * The constructor sets neither recyclerView nor gestureDetector, so both must be assigned before
 * touches arrive.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview list's drag helper: OverviewCustomizeFragment attaches it by hand and starts drags with
 * select(holder, ItemTouchHelper.ACTION_STATE_DRAG); the row follows the finger and moves through the
 * callback, and slides back into place on release.
 */
public class ItemDragHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    public final ItemTouchHelper.Callback callback;
    public RecyclerView recyclerView;
    /**
     * Rows released and still sliding back. onDraw paints them, and each one removes itself when
     * its animator ends.
     */
    public final List<RecoverAnimation> recoverAnimations = new ArrayList<>();
    public View overdrawChild;
    public int overdrawChildPosition = -1;
    public VelocityTracker velocityTracker;
    public ItemTouchHelperGestureListener gestureListener;
    public GestureDetectorCompat gestureDetector;
    public float swipeEscapeVelocity;
    public float maxSwipeVelocity;
    public int touchSlop;
    /**
     * Finger offset from the initial touch, clamped by updateDxDy to the directions the held row
     * may move.
     */
    public float dx;
    public float dy;
    public float initialTouchX;
    public float initialTouchY;
    /**
     * The held row's left and top when it was picked up. Added to dx and dy, they give where the
     * row is drawn.
     */
    public float selectedStartX;
    public float selectedStartY;
    /**
     * -1 means no gesture is being tracked, and onTouchEvent then ignores events.
     */
    public int activePointerId = -1;
    public int actionState;
    /**
     * The held state's byte of movement flags, meaning the direction bits allowed while in that
     * state.
     */
    public int selectedFlags;
    public RecyclerView.ViewHolder selected;

    /**
     * This class never registers the listener, so its owner must add it to the list.
     */
    public final RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            // Both callbacks feed the detector, so it sees the whole gesture and can fire
            // onLongPress.
            gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                activePointerId = event.getPointerId(0);
                initialTouchX = event.getX();
                initialTouchY = event.getY();
                obtainVelocityTracker();
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                activePointerId = -1;
                select(null, ItemTouchHelper.ACTION_STATE_IDLE);
            }
            // Once a row is held, returning true takes the rest of the gesture away from the list,
            // so the list cannot scroll.
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            if (activePointerId == -1) {
                return;
            }
            int action = event.getActionMasked();
            // findPointerIndex gives -1 when the tracked pointer is no longer in the event, and
            // the move is then skipped.
            int index = event.findPointerIndex(activePointerId);
            if (action == MotionEvent.ACTION_MOVE && index >= 0 && selected != null) {
                updateDxDy(event, index);
                moveIfNecessary(selected);
                // Redrawing triggers onDraw, which paints the row at its new offset.
                recyclerView.invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                select(null, ItemTouchHelper.ACTION_STATE_IDLE);
                activePointerId = -1;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
            // When a child asks the list not to intercept, any drag in progress is dropped.
            if (disallow) {
                select(null, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    };

    public ItemDragHelper(ItemTouchHelper.Callback callback) {
        this.callback = callback;
    }

    /** Picks up holder in the given state, or with null drops the row held so far and animates it back. */
    public void select(RecyclerView.ViewHolder holder, int state) {
        // Once idle, repeated select(null, IDLE) calls from up and cancel do nothing.
        if (holder == selected && state == actionState) {
            return;
        }
        int previousState = actionState;
        actionState = state;
        if (selected != null) {
            RecyclerView.ViewHolder previous = selected;
            // A row no longer attached has no slot to slide back to, so it is cleared at once.
            if (previous.itemView.getParent() != null) {
                // The start offset is the drawn position relative to the row's slot. For example,
                // a row picked up at top 100, dragged dy 50 and moved to a slot at top 150 has
                // offset 0, so it does not slide.
                RecoverAnimation animation = new RecoverAnimation(previous, previousState,
                        selectedStartX + dx - previous.itemView.getLeft(), selectedStartY + dy - previous.itemView.getTop());
                animation.animator.setDuration(callback.getAnimationDuration(recyclerView,
                        ItemTouchHelper.ANIMATION_TYPE_DRAG, 0, 0));
                recoverAnimations.add(animation);
                animation.animator.start();
            } else {
                callback.clearView(recyclerView, previous);
            }
            selected = null;
        }
        if (holder != null) {
            // getMovementFlags packs one byte per state: idle in bits 0 to 7, swipe in 8 to 15 and
            // drag in 16 to 23. Shifting by state × 8 selects the byte, so drag (state 2) shifts
            // by 16. The conversion first turns START and END into LEFT and RIGHT for the layout
            // direction.
            selectedFlags = (callback.convertToAbsoluteDirection(callback.getMovementFlags(recyclerView, holder),
                    ViewCompat.getLayoutDirection(recyclerView)) >> (state * 8)) & 0xff;
            selectedStartX = holder.itemView.getLeft();
            selectedStartY = holder.itemView.getTop();
            selected = holder;
        }
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            // While a row is held, parents are told not to intercept, so an enclosing scroller
            // cannot take the drag. A drop lifts the request again.
            parent.requestDisallowInterceptTouchEvent(selected != null);
        }
        callback.onSelectedChanged(selected, actionState);
        recyclerView.invalidate();
    }

    void updateDxDy(MotionEvent event, int index) {
        dx = event.getX(index) - initialTouchX;
        dy = event.getY(index) - initialTouchY;
        // If the row may not move left, a finger 30 px left of the start gives dx 0 instead of
        // −30.
        if ((selectedFlags & ItemTouchHelper.LEFT) == 0) dx = Math.max(0, dx);
        if ((selectedFlags & ItemTouchHelper.RIGHT) == 0) dx = Math.min(0, dx);
        if ((selectedFlags & ItemTouchHelper.UP) == 0) dy = Math.max(0, dy);
        if ((selectedFlags & ItemTouchHelper.DOWN) == 0) dy = Math.min(0, dy);
    }

    /** Once the held row has travelled past the move threshold, moves it over the row the callback chooses. */
    void moveIfNecessary(RecyclerView.ViewHolder holder) {
        // A pending layout would leave child bounds stale, so no move is attempted until it
        // completes.
        if (recyclerView.isLayoutRequested() || actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        View view = holder.itemView;
        float threshold = callback.getMoveThreshold(holder);
        int x = (int) (selectedStartX + dx);
        int y = (int) (selectedStartY + dy);
        // With threshold 0.5, a 100 px tall row still in its slot must be drawn 50 px off
        // vertically, or half its width off horizontally, before any target is sought.
        if (Math.abs(y - view.getTop()) < view.getHeight() * threshold
                && Math.abs(x - view.getLeft()) < view.getWidth() * threshold) {
            return;
        }
        List<RecyclerView.ViewHolder> targets = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View other = layoutManager.getChildAt(i);
            // Only children whose bounds overlap the held row's drawn rectangle become candidates.
            if (other == view || other.getBottom() < y || other.getTop() > y + view.getHeight()
                    || other.getRight() < x || other.getLeft() > x + view.getWidth()) {
                continue;
            }
            RecyclerView.ViewHolder otherHolder = recyclerView.getChildViewHolder(other);
            if (callback.canDropOver(recyclerView, holder, otherHolder)) {
                targets.add(otherHolder);
            }
        }
        RecyclerView.ViewHolder target = callback.chooseDropTarget(holder, targets, x, y);
        if (target == null) {
            return;
        }
        // Both positions are read before onMove, which may reorder the adapter.
        int from = holder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // onMoved runs only when the callback accepted the move.
        if (callback.onMove(recyclerView, holder, target)) {
            callback.onMoved(recyclerView, holder, from, target, to, x, y);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (RecoverAnimation animation : recoverAnimations) {
            int count = c.save();
            callback.onChildDraw(c, parent, animation.viewHolder, animation.x, animation.y, animation.state, false);
            c.restoreToCount(count);
        }
        if (selected != null) {
            int count = c.save();
            callback.onChildDraw(c, parent, selected, selectedStartX + dx - selected.itemView.getLeft(),
                    selectedStartY + dy - selected.itemView.getTop(), actionState, true);
            c.restoreToCount(count);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // A detached held row is dropped. A detached row that is sliding back has its animation
        // cancelled instead.
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (holder == selected) {
            select(null, ItemTouchHelper.ACTION_STATE_IDLE);
        } else {
            // The loop iterates over a copy because cancelling ends the animator, and
            // onAnimationEnd then removes it from recoverAnimations.
            for (RecoverAnimation animation : new ArrayList<>(recoverAnimations)) {
                if (animation.viewHolder == holder) {
                    animation.animator.cancel();
                }
            }
        }
    }

    public void obtainVelocityTracker() {
        // Any earlier tracker is recycled first, so at most one is held.
        releaseVelocityTracker();
        velocityTracker = VelocityTracker.obtain();
    }

    public void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Slides a dropped row from where it was let go back to its place, then clears it. */
    public class RecoverAnimation extends AnimatorListenerAdapter {
        public final RecyclerView.ViewHolder viewHolder;
        final int state;
        /**
         * The animator runs from 1 to 0, scaling the start offset down to nothing: a 40 px offset
         * is 20 px at the halfway point.
         */
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        float x;
        float y;

        RecoverAnimation(RecyclerView.ViewHolder viewHolder, int state, float startDx, float startDy) {
            this.viewHolder = viewHolder;
            this.state = state;
            x = startDx;
            y = startDy;
            // The row is kept unrecyclable while it slides, so its view is not rebound
            // mid-animation. onAnimationEnd makes it recyclable again.
            viewHolder.setIsRecyclable(false);
            animator.addUpdateListener(a -> {
                x = startDx * (float) a.getAnimatedValue();
                y = startDy * (float) a.getAnimatedValue();
                recyclerView.invalidate();
            });
            animator.addListener(this);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            viewHolder.setIsRecyclable(true);
            // remove succeeds only once, so clearView runs at most once for each animation.
            if (recoverAnimations.remove(this)) {
                callback.clearView(recyclerView, viewHolder);
            }
        }
    }

    /** Starts a drag on a long press over a row, unless the list was detached meanwhile. */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean shouldReactToLongPress = true;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the detector tracking the gesture, which
            // onLongPress needs.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!shouldReactToLongPress) {
                return;
            }
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            // 0xff0000 is the drag byte of the movement flags. The pointer check ties the press to
            // the gesture started at the last down.
            if (callback.isLongPressDragEnabled() && (callback.getMovementFlags(recyclerView, holder) & 0xff0000) != 0
                    && e.getPointerId(0) == activePointerId) {
                // Re-basing on the press point makes the drag start with zero offset wherever the
                // finger rests.
                initialTouchX = e.getX();
                initialTouchY = e.getY();
                dx = 0f;
                dy = 0f;
                select(holder, ItemTouchHelper.ACTION_STATE_DRAG);
            }
        }
    }
}
