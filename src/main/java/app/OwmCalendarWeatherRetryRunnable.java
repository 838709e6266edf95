package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Starts the event line's weather fetch again on its own thread. */
public final class OwmCalendarWeatherRetryRunnable implements Runnable {

    private final SmartspaceView view;
    private final CalendarEventLoader event;

    public OwmCalendarWeatherRetryRunnable(SmartspaceView view, CalendarEventLoader event) {
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        new Thread(new SubtitleOwmWeatherTask(view, event)).start();
    }
}
