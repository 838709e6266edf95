package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Fetches the single line's OpenWeatherMap weather; started on its own thread. */
public final class TitleOwmWeatherTask implements Runnable {

    private final SmartspaceView view;

    public TitleOwmWeatherTask(SmartspaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SmartspaceView.updateOwmWeather(view);
    }
}
