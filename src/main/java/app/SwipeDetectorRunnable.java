package app;

import com.android.launcher3.touch.SwipeDetector;

/** Tells the swipe detector that the settling after a drag is over. */
public class SwipeDetectorRunnable implements Runnable {
    public final SwipeDetector swipeDetector;

    public SwipeDetectorRunnable(SwipeDetector swipeDetector) {
        this.swipeDetector = swipeDetector;
    }

    @Override
    public void run() {
        swipeDetector.finishedScrolling();
    }
}
