package projekt.launcher.views.smartspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import com.android.launcher3.Utilities;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import projekt.launcher.ProjektLauncher;
import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class SmartspaceViewTest {

    static final long BEGIN = System.currentTimeMillis() + 3600000L, END = BEGIN + 5400000L;

    /** A calendar holding one event in the next hours. */
    public static class Calendar extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Team meeting", BEGIN, END});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = new WeatherServer(0, "stubs/server/weather.properties");
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_weather_owm_url", server.url())
                .putString("pref_weather_provider", "use_openweather_map")
                .putBoolean("pref_smartspace_show_weather", true)
                .putString("pref_temperature_unit", "use_celsius")
                .putString("pref_weather_owm_location", "Berlin").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventShowsOnTwoLinesWithWeather() throws Exception {
        Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        SmartspaceView view = launcher.mSmartspace;

        assertTrue(view.isTwoLines());
        assertEquals("Team meeting", view.titleText.getText().toString());
        SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(launcher) ? "HH:mm" : "h:mm a");
        assertEquals(format.format(BEGIN) + " - " + format.format(END), view.subtitleText.getText().toString());

        for (int i = 0; i < 200 && view.subtitleWeatherContent.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("20°C", view.subtitleWeatherText.getText().toString());
    }

    @Test
    public void unknownPlaceShowsNoWeather() {
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_weather_owm_location", "Atlantis").commit();
        SmartspaceView view = Robolectric.buildActivity(ProjektLauncher.class).setup().get().mSmartspace;

        SmartspaceView.updateOwmWeather(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.titleWeatherContent.getVisibility());
    }
}
