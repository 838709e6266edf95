/*
 * Shows the current date as a localized weekday, month and day. A time broadcast receiver is
 * registered while the view is visible and unregistered when it is hidden. The registered flag
 * pairs the two calls, so the receiver is never registered twice or unregistered before it was
 * registered. Each minute tick, time change or timezone change reformats the text.
 */
package projekt.launcher.views.smartspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.util.AttributeSet;

import java.util.Locale;

/** Today's date, kept current while the view is shown. */
public class IcuDateTextView extends DoubleShadowTextView {

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };
    private boolean registered;

    public IcuDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && !registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
            registered = true;
            // Refreshes at once, since minute ticks only arrive after registration and the date
            // may have changed while hidden.
            update();
        } else if (!isVisible && registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
    }

    public void update() {
        DateFormat format = DateFormat.getInstanceForSkeleton("EEEEMMMd", Locale.getDefault());
        format.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        String text = format.format(System.currentTimeMillis());
        // Skips setText when the string is unchanged, so per-minute ticks do not cause needless
        // relayouts.
        if (!text.contentEquals(getText())) setText(text);
    }
}
