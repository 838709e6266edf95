package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Fetches the event line's OpenWeatherMap weather; started on its own thread. */
public final class SubtitleOwmWeatherTask implements Runnable {

    private final SmartspaceView view;
    private final CalendarEventLoader event;

    public SubtitleOwmWeatherTask(SmartspaceView view, CalendarEventLoader event) {
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        SmartspaceView.updateOwmCalendarWeather(view, event);
    }
}
