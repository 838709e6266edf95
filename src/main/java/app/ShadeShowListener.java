package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

public class ShadeShowListener extends AnimatorListenerAdapter {
    public final BackupResetActivity activity;

    public ShadeShowListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.shadeView.setVisibility(View.VISIBLE);
    }
}
