/*
 * Loads the place table once, then serves it locally until stop; main defaults to port 8766.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for OpenWeatherMap's current-weather endpoint: GET /data/2.5/weather?q=PLACE answers
 * the JSON that the data file (a properties file, lower-case place = JSON) holds for the place,
 * or 404 for an unknown place. Listens on 127.0.0.1 only.
 */
public final class WeatherServer {

    private final HttpServer server;

    public WeatherServer(int port, String dataFile) throws IOException {
        Properties places = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            places.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String place = "";
            // Reads only q, and the last one wins; appid and units are ignored, unlike
            // OpenWeatherMap, which needs a key.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("q=")) {
                    place = URLDecoder.decode(pair.substring(2), "UTF-8").trim().toLowerCase(Locale.ROOT);
                }
            }
            String json = places.getProperty(place);
            int code = json == null ? 404 : 200;
            byte[] body = (json == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : json)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The URL for pref_weather_owm_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766,
                args.length > 1 ? args[1] : "stubs/server/weather.properties");
    }
}
