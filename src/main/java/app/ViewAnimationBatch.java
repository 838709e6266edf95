/*
 * Groups AnimatedView targets so that a delay, an interpolator and a listener set before start
 * apply to all of them, then starts each view's animator. The setters are ignored while started.
 * cancel stops every target and clears started, so the batch can be reconfigured and started
 * again.
 */
package app;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewAnimationBatch {

    public final ArrayList<AnimatedView> targets = new ArrayList<>();
    /**
     * -1 marks that no delay was given; start applies only values of 0 or more.
     */
    public long delay = -1;
    public ViewPropertyAnimatorListener listener;
    public final ViewPropertyAnimatorListener updateListener = new BatchAnimatorListener(this);
    public boolean started;
    public Interpolator interpolator;

    public ViewAnimationBatch setDelay(long delay) {
        if (!started) this.delay = delay;
        return this;
    }

    public ViewAnimationBatch setListener(ViewPropertyAnimatorListener listener) {
        if (!started) this.listener = listener;
        return this;
    }

    public ViewAnimationBatch setInterpolator(Interpolator interpolator) {
        if (!started) this.interpolator = interpolator;
        return this;
    }

    public void cancel() {
        if (started) {
            for (AnimatedView animation : targets) {
                animation.cancel();
            }
            started = false;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        View view;
        for (AnimatedView animation : targets) {
            if (delay >= 0) animation.setDelay(delay);
            // A target whose ref returns null is skipped here and when starting.
            if ((interpolator != null) && ((view = animation.ref.get()) != null)) {
                view.animate().setInterpolator(interpolator);
            }
            // Targets get the shared updateListener rather than the caller's listener, which here
            // only decides whether a listener is attached at all.
            if (listener != null) animation.setListener(updateListener);
            if ((view = animation.ref.get()) != null) {
                view.animate().start();
            }
        }
        started = true;
    }

}
