/*
 * Holds the view only through a weak reference, so a batch does not keep it alive. Each setter
 * reaches the view's ViewCompat animator and returns this, so setup can be chained.
 */
package app;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One view's animation in a ViewAnimationBatch; a view that is gone is skipped.
 */
public class AnimatedView {
    public final WeakReference<View> ref;

    public AnimatedView(View view) {
        ref = new WeakReference<>(view);
    }

    public AnimatedView setDelay(long delay) {
        View view = ref.get();
        // When the view has been collected the call does nothing, so chained setup never fails on
        // a vanished view.
        if (view != null) ViewCompat.animate(view).setStartDelay(delay);
        return this;
    }

    public AnimatedView setListener(ViewPropertyAnimatorListener listener) {
        View view = ref.get();
        if (view != null) ViewCompat.animate(view).setListener(listener);
        return this;
    }

    public void cancel() {
        View view = ref.get();
        if (view != null) ViewCompat.animate(view).cancel();
    }
}
