/*
 * Inflates the intro page and has its start button call completeIntro on the hosting activity.
 */
package app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import projekt.launcher.R;
import projekt.launcher.activities.IntroActivity;

/** The intro's page: a welcome text and a button that completes the intro. */
public class IntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        // The cast assumes IntroActivity hosts this fragment. Under any other host, a tap throws
        // ClassCastException.
        view.findViewById(R.id.intro_start).setOnClickListener(
                v -> ((IntroActivity) getActivity()).completeIntro());
        return view;
    }
}
