package app;

import android.content.Context;
import android.view.View;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Opens the weather activity when the smartspace's weather is tapped. */
public final class WeatherClickListener implements View.OnClickListener {

    private final Context context;

    public WeatherClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        SmartspaceView.openWeatherApp(context, v);
    }
}
