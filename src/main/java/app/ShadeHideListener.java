/*
 * Animator listener that sets the shade view GONE when its animation ends; each constructor reads
 * the shade once from the fragment or backup screen, so the shade must already exist.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Takes the faded-out shade away so it no longer catches touches. */
public class ShadeHideListener extends AnimatorListenerAdapter {
    public final View shade;

    public ShadeHideListener(OverviewCustomizeFragment fragment) {
        this.shade = fragment.shade;
    }

    public ShadeHideListener(BackupResetActivity activity) {
        this.shade = activity.shadeView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shade.setVisibility(View.GONE);
    }
}
