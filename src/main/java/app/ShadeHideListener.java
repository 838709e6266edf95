package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

public class ShadeHideListener extends AnimatorListenerAdapter {
    public final BackupResetActivity activity;

    public ShadeHideListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.shadeView.setVisibility(View.GONE);
    }
}
