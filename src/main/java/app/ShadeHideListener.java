package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes the faded-out shade away so it no longer catches touches. */
public class ShadeHideListener extends AnimatorListenerAdapter {
    public final View shade;

    public ShadeHideListener(OverviewCustomizeFragment fragment) {
        this.shade = fragment.shade;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shade.setVisibility(View.GONE);
    }
}
