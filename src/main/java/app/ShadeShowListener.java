/*
 * Animator listener that makes the shade view visible when its animation starts, before the first
 * frame, so the fade-in is seen; the shade is read once at construction.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Puts the shade up as it starts fading in. */
public class ShadeShowListener extends AnimatorListenerAdapter {
    public final View shade;

    public ShadeShowListener(OverviewCustomizeFragment fragment) {
        this.shade = fragment.shade;
    }

    public ShadeShowListener(BackupResetActivity activity) {
        this.shade = activity.shadeView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shade.setVisibility(View.VISIBLE);
    }
}
