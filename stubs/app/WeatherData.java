/* Stand-in for the Google Awareness client's weather reading. */
package app;

public final class WeatherData {

    /** Condition ids, as IconLoader maps them. */
    public final int[] iconIds;
    /** The temperature in degrees Celsius. */
    public final float units;

    public WeatherData(int[] iconIds, float units) {
        this.iconIds = iconIds;
        this.units = units;
    }

    /** The temperature in unit 1 (Fahrenheit) or 2 (Celsius). */
    public static float convert(int unit, float celsius) {
        return unit == 1 ? celsius * 9f / 5f + 32f : celsius;
    }
}
