package app;

import android.content.Context;
import android.view.View;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Opens the chosen calendar app when the smartspace's date or event is tapped. */
public final class EventClickListener implements View.OnClickListener {

    private final SmartspaceView view;
    private final Context context;

    public EventClickListener(SmartspaceView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        SmartspaceView.openCalendarApp(view, context, v);
    }
}
