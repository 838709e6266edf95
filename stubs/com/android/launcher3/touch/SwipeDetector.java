/*
 * Stand-in for the com.android.launcher3 framework's SwipeDetector: turns a touch stream into drag
 * start, drag (displacement and velocity in px/ms) and drag end along one axis.
 */
package com.android.launcher3.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeDetector {
    /** Scroll conditions: POSITIVE allows a swipe up (or left), NEGATIVE a swipe down (or right). */
    public static final int DIRECTION_POSITIVE = 1, DIRECTION_NEGATIVE = 2, DIRECTION_BOTH = 3;
    public static final float RELEASE_VELOCITY_PX_MS = 1f;
    public static final Direction VERTICAL = new Direction(true);
    public static final Direction HORIZONTAL = new Direction(false);

    public interface Listener {
        void onDragStart(boolean start);

        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }

    public static class Direction {
        public final boolean vertical;

        Direction(boolean vertical) {
            this.vertical = vertical;
        }

        float getDisplacement(MotionEvent ev, PointF ref) {
            return vertical ? ev.getY() - ref.y : ev.getX() - ref.x;
        }
    }

    private enum State { IDLE, DRAGGING, SETTLING }

    public int mScrollConditions;
    public boolean mIgnoreSlopWhenSettling;
    public final Listener mListener;
    public final Direction mDir;
    public final float mTouchSlop;
    private final PointF mDownPos = new PointF();
    private State mState = State.IDLE;
    private float mDisplacement, mLastDisplacement, mVelocity;
    private long mLastEventTime;

    public SwipeDetector(Context context, Listener listener, Direction dir) {
        mListener = listener;
        mDir = dir;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDraggingOrSettling() {
        return mState != State.IDLE;
    }

    /** Called once the settling after a drag end is over. */
    public void finishedScrolling() {
        if (mState == State.SETTLING) {
            mState = State.IDLE;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first pointer counts and ACTION_POINTER_UP is not handled, unlike Launcher3,
        // which follows the active pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos.set(ev.getX(), ev.getY());
                mDisplacement = mLastDisplacement = mVelocity = 0;
                mLastEventTime = ev.getEventTime();
                if (mState == State.SETTLING && mIgnoreSlopWhenSettling) {
                    startDrag(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDisplacement = mDir.getDisplacement(ev, mDownPos);
                long dt = ev.getEventTime() - mLastEventTime;
                if (dt > 0) {
                    // Raw change per millisecond, unlike Launcher3, which smooths the velocity
                    // with a low-pass filter.
                    mVelocity = (mDisplacement - mLastDisplacement) / dt;
                }
                mLastDisplacement = mDisplacement;
                mLastEventTime = ev.getEventTime();
                if (mState != State.DRAGGING && shouldScrollStart()) {
                    startDrag(mState == State.IDLE);
                }
                if (mState == State.DRAGGING) {
                    // Reports the raw displacement from the down point, unlike Launcher3, which
                    // subtracts the touch slop so the drag starts near zero.
                    mListener.onDrag(mDisplacement, mVelocity);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == State.DRAGGING) {
                    mState = State.SETTLING;
                    mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > RELEASE_VELOCITY_PX_MS);
                }
                break;
        }
        return true;
    }

    private boolean shouldScrollStart() {
        if (Math.abs(mDisplacement) < mTouchSlop) {
            return false;
        }
        return ((mScrollConditions & DIRECTION_POSITIVE) != 0 && mDisplacement < 0)
                || ((mScrollConditions & DIRECTION_NEGATIVE) != 0 && mDisplacement > 0);
    }

    private void startDrag(boolean start) {
        mState = State.DRAGGING;
        mListener.onDragStart(start);
    }
}
