package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Hands the Google Awareness weather answer to the smartspace. */
public final class TitleGoogleWeatherCallback implements Result.Listener {

    private final SmartspaceView view;

    public TitleGoogleWeatherCallback(SmartspaceView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Result result) {
        SmartspaceView.updateGoogleTitleWeather(view, result);
    }
}
