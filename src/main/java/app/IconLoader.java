/*
 * Maps a weather condition id to one of four bundled drawables, and load resolves it against a
 * context.
 */
package app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import projekt.launcher.R;

/** The smartspace's icon for a weather condition id (OpenWeatherMap's condition groups). */
public final class IconLoader {

    private IconLoader() {
    }

    public static Drawable load(Context context, int id) {
        return ContextCompat.getDrawable(context, iconRes(id));
    }

    /**
     * The ranges are checked in order: 200 to 599 is rain, 600 to 699 is snow and exactly 800 is
     * clear. Every other id, such as 701 or 803, falls through to clouds.
     */
    public static int iconRes(int id) {
        if (id >= 200 && id < 600) return R.drawable.weather_rain;
        if (id >= 600 && id < 700) return R.drawable.weather_snow;
        if (id == 800) return R.drawable.weather_clear;
        return R.drawable.weather_clouds;
    }
}
