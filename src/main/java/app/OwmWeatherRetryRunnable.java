package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Starts the single line's weather fetch again on its own thread. */
public final class OwmWeatherRetryRunnable implements Runnable {

    private final SmartspaceView view;

    public OwmWeatherRetryRunnable(SmartspaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        new Thread(new TitleOwmWeatherTask(view)).start();
    }
}
