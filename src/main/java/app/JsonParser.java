package app;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import projekt.launcher.App;

/** Fetches OpenWeatherMap's current weather for a place from the URL in pref_weather_owm_url. */
public final class JsonParser {

    public static final String DEFAULT_URL = "http://127.0.0.1:8766/data/2.5/weather";

    private JsonParser() {
    }

    /** The answer as JSON, or null when the place is unknown or the fetch fails. */
    public static JSONObject parse(String place) {
        String url = App.getPrefs().getString("pref_weather_owm_url", DEFAULT_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&q=" : "?q=")
                    + URLEncoder.encode(place, "UTF-8")).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
