package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Hands the Google Awareness weather answer to the smartspace. */
public final class SubtitleGoogleWeatherCallback implements Result.Listener {

    private final SmartspaceView view;

    public SubtitleGoogleWeatherCallback(SmartspaceView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Result result) {
        SmartspaceView.updateGoogleWeather(view, result);
    }
}
