/*
 * Stand-in for the Google Awareness snapshot client (a Play service): answers "no weather" unless
 * its caller has handed it a reading in {@link #reading}.
 */
package app;

import android.content.Context;

public final class GoogleAwarenessClient {

    /** The weather the client answers with; null answers "no weather". */
    public static WeatherData reading;

    private GoogleAwarenessClient() {
    }

    public static GoogleAwarenessClient get(Context context) {
        return new GoogleAwarenessClient();
    }

    public Result getWeather() {
        return new Result(reading == null ? null : new WeatherHolder(reading));
    }
}
