/*
 * Shows the intro by placing a single intro fragment in the container on first creation.
 * Completing the intro stores that the first start is over and schedules the finishing task 200 ms
 * later.
 */
package projekt.launcher.activities;

import app.IntroFinishTask;
import app.IntroFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import projekt.launcher.App;
import projekt.launcher.R;

public class IntroActivity extends AppCompatActivity {

    public void completeIntro() {
        App.getPrefs()
                .edit()
                .putBoolean("pref_first_start", false)
                .apply();
        // apply() writes in the background, and the finish task runs later on this thread's
        // looper.
        new Handler().postDelayed(new IntroFinishTask(this), 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        FragmentManager supportManager = getSupportFragmentManager();
        // A recreated activity gets its fragment and back stack back from the saved state.
        if (savedInstanceState == null) {
            IntroFragment fragment = new IntroFragment();
            // Fades are used for entering, leaving and popping alike.
            FragmentTransaction transaction = supportManager.beginTransaction();
        // set animations
        
            transaction.setCustomAnimations(R.animator.fade_in,
                    R.animator.fade_out,
                    R.animator.fade_in,
                    R.animator.fade_out);
        
            // Both the tag and the back-stack name are the fragment's simple class name.
            transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            transaction.commit();
        }
    }
}
