/*
 * One instance is shared by every view of a ViewAnimationBatch. Start callbacks collapse into a
 * single batch start, and end callbacks are counted against the batch's target count.
 */
package app;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * Reports a batch's first start and its last end to the batch's listener once, then clears started.
 */
public class BatchAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final ViewAnimationBatch batch;
    public boolean proxyStarted;
    public int endCount;

    public BatchAnimatorListener(ViewAnimationBatch batch) {
        this.batch = batch;
    }

    @Override
    public void onAnimationStart(View view) {
        if (proxyStarted) return;
        proxyStarted = true;
        // The view passed on is null because the event stands for the whole batch, not for one
        // view.
        if (batch.listener != null) batch.listener.onAnimationStart(null);
    }

    @Override
    public void onAnimationEnd(View view) {
        // With 3 targets, only the third end fires the batch end. The counters and flags then
        // reset so the batch can be started again.
        if (++endCount == batch.targets.size()) {
            if (batch.listener != null) batch.listener.onAnimationEnd(null);
            endCount = 0;
            proxyStarted = false;
            batch.started = false;
        }
    }
}
