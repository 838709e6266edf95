package app;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Shows a fetched temperature and its condition's icon in the smartspace, on the UI thread. */
public final class SubtitleWeatherRunnable implements Runnable {

    private final SmartspaceView view;
    private final String temp;
    private final int id;

    public SubtitleWeatherRunnable(SmartspaceView view, String temp, int id) {
        this.view = view;
        this.temp = temp;
        this.id = id;
    }

    @Override
    public void run() {
        SmartspaceView.setSubtitleWeather(view, temp, IconLoader.iconRes(id));
    }
}
