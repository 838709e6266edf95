package projekt.launcher.views;

import android.content.Context;
import android.support.v7.preference.SeekBarPreference;
import android.util.AttributeSet;

/** A size setting shown as a seek bar. */
public class SeekbarPreference extends SeekBarPreference {
    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
