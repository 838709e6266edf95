/* Stand-in for the Google Awareness client's weather response. */
package app;

public final class WeatherHolder {

    private final WeatherData data;

    public WeatherHolder(WeatherData data) {
        this.data = data;
    }

    public WeatherData getData() {
        return data;
    }
}
