package projekt.launcher.activities;

import app.K;
import app.Nf;
import app._f;
import app.IntroFinishTask;
import app.IntroFragment;

import android.os.Bundle;
import android.os.Handler;

import projekt.launcher.App;
import projekt.launcher.R;

public class IntroActivity extends K {

    public void completeIntro() {
        App.getPrefs()
                .edit()
                .putBoolean("pref_first_start", false)
                .apply();
        // The write above is applied asynchronously; the finish task runs 200 ms later on this
        // thread's looper.
        new Handler().postDelayed(new IntroFinishTask(this), 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        _f supportManager = d();
        
            IntroFragment fragment = new IntroFragment();
            Nf transaction = (Nf) supportManager.a();
        // set animations
        
            transaction.c = R.animator.fade_in;
            transaction.d = R.animator.fade_out;
            transaction.e = R.animator.fade_in;
            transaction.f = R.animator.fade_out;
        
        // Tagged with the simple class name, and the same name is passed to the next call.
        transaction.a(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.a(fragment.getClass().getSimpleName());
        transaction.a(false);    
    }
}
