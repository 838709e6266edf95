/*
 * Drives the launcher's smartspace strip, which shows either one line (clock plus weather) or two
 * lines (the first calendar event, its time range and weather). refreshContent picks the mode from
 * the calendar permission, preferences and whether any event loads; when the mode changes it swaps
 * the content child for another layout and re-resolves every view field through bindViews. Weather
 * comes either from an OpenWeatherMap task on a new thread or from a Google Awareness success
 * listener. Static helpers take the view as an argument and write weather text and icons into its
 * fields. The OWM helpers read JSON cached in preferences and post to the UI thread through the
 * launcher activity, retrying after one second through the view's handler when none is set.
 */
package projekt.launcher.views.smartspace;

import app.CalendarEventLoader;
import app.DummyBubbleTag;
import app.EventClickListener;
import app.FontLoader;
import app.GoogleAwarenessClient;
import app.IconLoader;
import app.JsonParser;
import app.OwmCalendarWeatherRetryRunnable;
import app.OwmWeatherRetryRunnable;
import app.PrefDefaults;
import app.Result;
import app.SmartspaceLaunchRunnable;
import app.SmartspaceShortcut;
import app.SubtitleGoogleWeatherCallback;
import app.SubtitleOwmWeatherTask;
import app.SubtitleWeatherRunnable;
import app.TitleGoogleWeatherCallback;
import app.TitleOwmWeatherTask;
import app.TitleWeatherRunnable;
import app.WeatherClickListener;
import app.WeatherData;
import app.WeatherHolder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.SystemShortcut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import projekt.launcher.App;
import projekt.launcher.R;

public class SmartspaceView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener,
        View.OnLongClickListener, Runnable {

    // Constant
    public final int backgroundRes;
    /**
     * Posts OWM retry runnables, and is cleared of pending posts of this view, which is itself a
     * Runnable that refreshes the content.
     */
    public final Handler handler;
    public final View.OnClickListener eventClickListener;
    public final View.OnClickListener weatherClickListener;
    /**
     * Every setting read below comes from this shared preference store, so mode, colors, fonts and
     * weather source follow whatever it holds at each refresh.
     */
    public final SharedPreferences prefs = App.getPrefs();

    // Content
    public TextView titleText, subtitleText,
                    titleWeatherText, subtitleWeatherText;
    /**
     * Stays null until bindViews runs, so updateClockVisibility checks it before use.
     */
    public IcuDateTextView clock;
    public View titleSep, subtitleSep;
    public ImageView subtitleIcon, titleWeatherIcon, subtitleWeatherIcon;
    public ViewGroup titleWeatherContent, subtitleWeatherContent, smartspaceContent;

    // Flags
    public boolean twoLines;

    // Workspace
    public BubbleTextView mDummyBubbleTextView;

    /**
     * The click listeners are built once here and re-attached to whichever views bindViews finds
     * after each layout swap.
     */
    public SmartspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundRes = R.drawable.bg_smartspace;
        this.eventClickListener = new EventClickListener(this, context);
        this.weatherClickListener = new WeatherClickListener(context);
        this.handler = new Handler();
    }

    /**
     * Any requested padding is discarded and zero padding is kept, so padding set from XML or by
     * callers has no effect.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 0);
    }

    /**
     * bindViews must run first so the fields point at the inflated children; the dummy view must
     * exist in this layout, because onLongClick anchors its popup to it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

        mDummyBubbleTextView = findViewById(R.id.dummyBubbleTextView);
        mDummyBubbleTextView.setTag(new DummyBubbleTag(this));
        mDummyBubbleTextView.setContentDescription("");
    }

    /**
     * Returns false without consuming the long click when a popup is already open. Otherwise it
     * inflates a popup container unattached to the drag layer and shows it at the dummy view, with
     * two empty lists and a single SmartspaceShortcut.
     */
    @Override
    public boolean onLongClick(View v) {
        Launcher launcher = Launcher.getLauncher(getContext());
        if (PopupContainerWithArrow.getOpen(launcher) != null) {
            mDummyBubbleTextView.clearFocus();
            return false;
        }

        PopupContainerWithArrow popup = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(R.layout.popup_container, launcher.getDragLayer(), false);
        List<SystemShortcut> shortcuts = new ArrayList<>(1);
        shortcuts.add(new SmartspaceShortcut());

        popup.populateAndShow(mDummyBubbleTextView, Collections.EMPTY_LIST, Collections.EMPTY_LIST, shortcuts);
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Redraws on every animation frame so animated drawing follows the animator's current value.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Lets the view be posted to its own handler as a refresh task; removeCallbacks(this) in
     * refreshContent and stopUpdates cancels such posts.
     */
    @Override
    public void run() {
        refreshContent();
    }

    public boolean isTwoLines() {
        return this.twoLines;
    }

    /**
     * Refreshes first so the clock field is bound before its visibility is forwarded.
     */
    public void startUpdates() {
        refreshContent();
        updateClockVisibility(true);
    }

    /**
     * Pending self-posted refreshes are dropped so nothing refreshes the view after updates stop.
     */
    public void stopUpdates() {
        handler.removeCallbacks(this);
        updateClockVisibility(false);
    }

    // Before Nougat the aggregated visibility has to be forwarded to the clock by hand
    public final void updateClockVisibility(boolean visible) {
        // The clock only counts as visible in single-line mode; in two-line mode it is always told
        // false.
        if (!Utilities.ATLEAST_NOUGAT && clock != null)
            clock.onVisibilityAggregated(visible && !twoLines);
    }

    /**
     * Runs on each refresh: decides the mode, swaps the layout if needed, re-attaches this view's
     * listeners, binds the content for the mode and finally cancels any pending self-posted
     * refresh.
     */
    public final void refreshContent()
    {
        // A fresh loader is made on every refresh and handed to bindCalendarEvent, so the event
        // shown is the one loaded here.
        CalendarEventLoader event = new CalendarEventLoader(getContext());

        // Calendar events (requires permission)
        boolean showEvent = ContextCompat.checkSelfPermission(getContext(),
                "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED
                && prefs.getBoolean("pref_smartspace_show_events", true)
                && !prefs.getBoolean("pref_show_smartspace_in_dock", false);
        // Any exception while loading events counts as having no event, which falls back to
        // single-line mode.
        if (showEvent) {
            try {
                showEvent = event.getEvents().size() >= 1;
            } catch (Exception e) {
                showEvent = false;
            }
        }

        // The layout is swapped only on a mode change. The old child's index is kept so the new
        // content takes the same place among the children, and bindViews runs again because the
        // old view references now point at removed views.
        if (twoLines != showEvent) {
            twoLines = showEvent;
            int index = indexOfChild(smartspaceContent);
            removeView(smartspaceContent);
            int layout = twoLines
                        ? R.layout.smartspace_twolines
                        : R.layout.smartspace_singleline;
            // Inflated with attachToRoot false so it can be added at the saved index rather than
            // appended.
            addView(LayoutInflater.from(getContext()).inflate(layout, this, false), index);
            bindViews();
        }

        setOnClickListener(this);
        setOnLongClickListener(this);

        if (twoLines) bindCalendarEvent(event);
        else bindSingleLine();
        handler.removeCallbacks(this);
    }

    /**
     * Shows the first loaded event. The shadow casts require the title, subtitle and subtitle
     * weather views in the two-line layout to be DoubleShadowTextView instances.
     */
    public final void bindCalendarEvent(CalendarEventLoader event) {
        setBackgroundResource(backgroundRes);

        if (!prefs.getBoolean("pref_smartspace_text_shadow", true)) {
            ((DoubleShadowTextView) titleText).shadowInfo.ambientShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) subtitleText).shadowInfo.ambientShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) subtitleWeatherText).shadowInfo.ambientShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) titleText).shadowInfo.keyShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) subtitleText).shadowInfo.keyShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) subtitleWeatherText).shadowInfo.keyShadowColor = Color.TRANSPARENT;
        }

        // Marquee scrolling only runs while the view is selected, hence setSelected(true) with
        // single-line text.
        titleText.setText(event.getTitle());
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSelected(true);
        titleText.setSingleLine(true);

        // Events lasting a day or longer are shown as all-day, others as a time range
        String duration;
        // Whole hours come from integer division, so an event from 9:00 to 9:00 the next day gives
        // 24 and shows as all-day, while 9:00 to 8:59 the next day gives 23 and shows a time
        // range.
        if ((event.getEvents().get(0).endTime.getTime()
                - event.getEvents().get(0).startTime.getTime()) / DateUtils.HOUR_IN_MILLIS
                >= 24L) {
            duration = event.context.getString(R.string.smartspace_all_day);
        } else {
            // Start and end are both taken from the first event; each side picks the 24-hour or
            // 12-hour formatter from the system setting.
            CalendarEventLoader.CalendarEvent start = event.getEvents().get(0);
            String startText = (DateFormat.is24HourFormat(start.context)
                    ? start.twentyFourHourFormat : start.twelveHourFormat)
                    .format(Long.valueOf(start.startTime.getTime()));
            CalendarEventLoader.CalendarEvent end = event.getEvents().get(0);
            duration = startText + " - " + (DateFormat.is24HourFormat(end.context)
                    ? end.twentyFourHourFormat : end.twelveHourFormat)
                    .format(Long.valueOf(end.endTime.getTime()));
        }
        subtitleText.setText(duration);
        subtitleIcon.setImageDrawable(getContext().getDrawable(R.drawable.smartspace_calendar));

        titleText.setOnLongClickListener(this);
        subtitleText.setOnLongClickListener(this);
        subtitleIcon.setOnLongClickListener(this);

        titleText.setOnClickListener(eventClickListener);
        subtitleText.setOnClickListener(eventClickListener);
        subtitleIcon.setOnClickListener(eventClickListener);

        // When weather will arrive asynchronously the method returns early and leaves the weather
        // section to the task or callback. Weather disabled, or the location permission missing
        // for Awareness, breaks out and hides the section and its separator. Any other provider
        // value returns with the section untouched.
        String provider = prefs.getString("pref_weather_provider", "use_google_awareness");
        switch (provider) {
            case "use_openweather_map":
                if (!prefs.getBoolean("pref_smartspace_show_weather", false)) break;
                new Thread(new SubtitleOwmWeatherTask(this, event)).start();
                return;
            case "use_google_awareness":
                if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")
                        == PackageManager.PERMISSION_GRANTED &&
                        prefs.getBoolean("pref_smartspace_show_weather", false)) {
                    GoogleAwarenessClient.get(getContext()).getWeather()
                        .addOnSuccessListener(new SubtitleGoogleWeatherCallback(this));
                    return;
                }
                break;
            default:
                return;
        }

        subtitleWeatherContent.setVisibility(View.GONE);
        subtitleSep.setVisibility(View.GONE);
    }

    /**
     * Single-line mode has no background drawable; the clock takes the event click listener and
     * this view's long click.
     */
    public final void bindSingleLine() {
        setBackgroundResource(0);
        clock.setOnClickListener(eventClickListener);
        clock.setOnLongClickListener(this);

        // The casts require the title weather view to be a DoubleShadowTextView; the clock's
        // shadow info is reached directly.
        if (!prefs.getBoolean("pref_smartspace_text_shadow", true)) {
            ((DoubleShadowTextView) titleWeatherText).shadowInfo.ambientShadowColor = Color.TRANSPARENT;
            clock.shadowInfo.ambientShadowColor = Color.TRANSPARENT;
            ((DoubleShadowTextView) titleWeatherText).shadowInfo.keyShadowColor = Color.TRANSPARENT;
            clock.shadowInfo.keyShadowColor = Color.TRANSPARENT;
        }

        // Same provider choice as in two-line mode, but here disabled weather hides the title
        // weather section and returns, and an unknown provider falls through to the clock step.
        String provider = prefs.getString("pref_weather_provider", "use_google_awareness");
        switch (provider) {
            case "use_openweather_map":
                if (!prefs.getBoolean("pref_smartspace_show_weather", false)) {
                    titleWeatherContent.setVisibility(View.GONE);
                    titleSep.setVisibility(View.GONE);
                    return;
                }
                new Thread(new TitleOwmWeatherTask(this)).start();
                break;
            case "use_google_awareness":
                if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")
                        == PackageManager.PERMISSION_GRANTED &&
                        prefs.getBoolean("pref_smartspace_show_weather", false)) {
                    GoogleAwarenessClient.get(getContext()).getWeather()
                        .addOnSuccessListener(new TitleGoogleWeatherCallback(this));
                    break;
                }
                titleWeatherContent.setVisibility(View.GONE);
                titleSep.setVisibility(View.GONE);
                return;
        }
        // Only reached when a weather request was started or the provider is unknown, because the
        // hidden-weather branches return first.
        if (!Utilities.ATLEAST_NOUGAT) clock.onVisibilityAggregated(true);
    }

    /**
     * Every field is looked up again because refreshContent replaces the content child. An id
     * missing from the current layout leaves its field null, which the color and font helpers
     * skip.
     */
    public final void bindViews() {
        // Text
        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        subtitleIcon = findViewById(R.id.subtitle_icon);

        // Weather icons
        titleWeatherIcon = findViewById(R.id.title_weather_icon);
        subtitleWeatherIcon = findViewById(R.id.subtitle_weather_icon);

        // Layouts
        smartspaceContent = findViewById(R.id.smartspace_content);
        titleWeatherContent = findViewById(R.id.title_weather_content);
        subtitleWeatherContent = findViewById(R.id.subtitle_weather_content);

        // Weather
        titleWeatherText = findViewById(R.id.title_weather_text);
        subtitleWeatherText = findViewById(R.id.subtitle_weather_text);

        // Clock
        updateClockVisibility(false);
        clock = findViewById(R.id.clock);
        updateClockVisibility(true);

        // Separators
        titleSep = findViewById(R.id.title_sep);
        subtitleSep = findViewById(R.id.subtitle_sep);

        if (prefs.getBoolean("pref_smartspace_color_toggle", false)) {
            setCustomColor(titleText, subtitleText, titleWeatherText, subtitleWeatherText, clock,
                titleSep, subtitleSep);
        }

        // The bundled or custom font is applied when pref_smartspace_font is false.
        if (!prefs.getBoolean("pref_smartspace_font", false)) {
            setCustomFont(titleText, subtitleText, titleWeatherText, subtitleWeatherText, clock);
        }
    }

    /**
     * A stored value of -1, the default, means no custom color and returns at once. Text views get
     * the color as text color and other views, such as the separators, as background. Null entries
     * are skipped.
     */
    public final void setCustomColor(View... views) {
        int color = prefs.getInt("pref_smartspace_color", -1);
        if (color == -1) return;

        for (View view : views) if (view != null) {
            if (view instanceof TextView) ((TextView) view).setTextColor(color);
            else view.setBackgroundColor(color);
        }
    }

    /**
     * Starts with the bundled asset font and replaces it with the font loaded from pref_font_path
     * when that path is set. Null views are skipped.
     */
    public final void setCustomFont(TextView... views) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
            "fonts/GoogleSans-Regular.ttf");
        if (!TextUtils.isEmpty(prefs.getString("pref_font_path", "")))
            font = FontLoader.load(getContext(), prefs.getString("pref_font_path", ""), true);

        for (TextView view : views) if (view != null) {
            view.setTypeface(font);
        }
    }

    /**
     * An empty temperature string leaves the subtitle weather section as it was. The OWM helpers
     * produce one when the unit preference is neither Celsius nor Fahrenheit.
     */
    public static void setSubtitleWeather(SmartspaceView view, String temp, int id) {
        if (!temp.isEmpty()) {
            view.subtitleSep.setVisibility(View.VISIBLE);
            view.subtitleWeatherContent.setVisibility(View.VISIBLE);
            view.subtitleWeatherContent.setOnClickListener(view.weatherClickListener);
            view.subtitleWeatherContent.setOnLongClickListener(view);
            view.subtitleWeatherText.setText(temp);
            view.subtitleWeatherIcon.setImageDrawable(ContextCompat.getDrawable(view.getContext(),
                                                                  id));
        }
    }

    /**
     * Same as the subtitle version, but the title weather section gets no long-click listener.
     */
    public static void setTitleWeather(SmartspaceView view, String temp, int id) {
        if (!temp.isEmpty()) {
            view.titleSep.setVisibility(View.VISIBLE);
            view.titleWeatherContent.setVisibility(View.VISIBLE);
            view.titleWeatherContent.setOnClickListener(view.weatherClickListener);
            view.titleWeatherText.setText(temp);
            view.titleWeatherIcon.setImageDrawable(ContextCompat.getDrawable(view.getContext(),
                                                               id));
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Opens the package stored in pref_calendar_app through Utilities.launchActivity. Nothing
     * happens when the preference is unset or the package has no launch intent, and
     * ActivityNotFoundException is swallowed.
     */
    public static void openCalendarApp(SmartspaceView view, Context context, View v) {
        Uri.Builder uri = CalendarContract.CONTENT_URI.buildUpon();
        uri.appendPath("time");
        ContentUris.appendId(uri, System.currentTimeMillis());
        try {
            PackageManager pm = context.getPackageManager();
            String calendarPackageName = view.prefs.getString("pref_calendar_app", null);
            if (calendarPackageName != null) {
                Intent intent = pm.getLaunchIntentForPackage(calendarPackageName);
                if (intent != null) {
                    // The new task flags let a non-activity context start it; CLEAR_TASK makes the
                    // app start from a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Utilities.launchActivity(context, intent.getComponent(), new SmartspaceLaunchRunnable(context,
                            intent));
                }
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Sends an ACTION_VIEW intent for a fixed URI in a new, cleared task; when no activity handles
     * it the exception is swallowed and nothing opens.
     */
    public static void openWeatherApp(Context context, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dynact://velour/weather/WeatherActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Fills the title weather section from an Awareness result and hides it on failure. Any unit
     * other than use_fahrenheit is shown in Celsius, rounded, so 21.5 shows as 22. A
     * RuntimeException leaves the section visible with whatever it showed before.
     */
    public static void updateGoogleTitleWeather(SmartspaceView view, Result result) {
        if (result.isSuccess()) {
            try {
                view.titleSep.setVisibility(View.VISIBLE);
                view.titleWeatherContent.setVisibility(View.VISIBLE);
                view.titleWeatherContent.setOnClickListener(view.weatherClickListener);
                WeatherData weatherData = ((WeatherHolder) result.getValue()).getData();
                // Only the first icon id of the weather data is used.
                int id = weatherData.iconIds[0];
                String unit = view.prefs.getString("pref_temperature_unit", PrefDefaults.getTemperatureUnit());
                String temp;
                if (!unit.equals("use_fahrenheit")) {
                    float temperature = WeatherData.convert(2, weatherData.units);
                    temp = String.format(view.getContext().getString(R.string.weather_degrees_celsius),
                        String.valueOf(Math.round(temperature)));
                } else {
                    float temperature = WeatherData.convert(1, weatherData.units);
                    temp = String.format(view.getContext().getString(R.string.weather_degrees_fahrenheit),
                        String.valueOf(Math.round(temperature)));
                }
                Drawable icon = IconLoader.load(view.getContext(), id);
                view.titleWeatherText.setText(temp);
                view.titleWeatherIcon.setImageDrawable(icon);
            } catch (RuntimeException e) {
                // Fail silently
            }
        } else {
            view.titleWeatherContent.setVisibility(View.GONE);
            view.titleSep.setVisibility(View.GONE);
        }
    }

    /**
     * Subtitle counterpart of updateGoogleTitleWeather; it also attaches this view's long click to
     * the weather section.
     */
    public static void updateGoogleWeather(SmartspaceView view, Result result) {
        if (result.isSuccess()) {
            try {
                view.subtitleSep.setVisibility(View.VISIBLE);
                view.subtitleWeatherContent.setVisibility(View.VISIBLE);
                view.subtitleWeatherContent.setOnClickListener(view.weatherClickListener);
                view.subtitleWeatherContent.setOnLongClickListener(view);
                WeatherData weatherData = ((WeatherHolder) result.getValue()).getData();
                int id = weatherData.iconIds[0];
                String unit = view.prefs.getString("pref_temperature_unit", PrefDefaults.getTemperatureUnit());
                String temp;
                if (!unit.equals("use_fahrenheit")) {
                    float temperature = WeatherData.convert(2, weatherData.units);
                    temp = String.format(view.getContext().getString(R.string.weather_degrees_celsius),
                        String.valueOf(Math.round(temperature)));
                } else {
                    float temperature = WeatherData.convert(1, weatherData.units);
                    temp = String.format(view.getContext().getString(R.string.weather_degrees_fahrenheit),
                        String.valueOf(Math.round(temperature)));
                }
                Drawable icon = IconLoader.load(view.getContext(), id);
                view.subtitleWeatherText.setText(temp);
                view.subtitleWeatherIcon.setImageDrawable(icon);
            } catch (RuntimeException e) {
                // Fail silently
            }
        } else {
            view.subtitleWeatherContent.setVisibility(View.GONE);
            view.subtitleSep.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the OWM JSON cached under pref_weather_owm_location and returns quietly when the
     * parser gives null. It reads weather[0].id and main.temp as Kelvin; the event is only passed
     * on to the retry runnable.
     */
    public static void updateOwmCalendarWeather(SmartspaceView view, CalendarEventLoader event) {
        try {
            JSONObject json = JsonParser.parse(view.prefs.getString("pref_weather_owm_location", ""));
            if (json == null) return;
            JSONArray weather = json.getJSONArray("weather");
            JSONObject weatherData = (JSONObject) weather.get(0);
            JSONObject main = json.getJSONObject("main");
            int id = (Integer) weatherData.get("id");
            double temp = Double.parseDouble(String.valueOf(
                    main.get("temp")));
            String weatherText = "";
            switch (view.prefs.getString("pref_temperature_unit",
                    PrefDefaults.getTemperatureUnit())) {
                // Kelvin is converted by subtracting 273.15 and rounding, so 295.65 gives 22.5 and
                // shows as 23 degrees Celsius.
                case "use_celsius":
                    weatherText = String.format(view.getContext().getString(
                        R.string.weather_degrees_celsius),
                        String.valueOf(Math.round(temp - 273.15)));
                    break;
                // The same temperature in Fahrenheit is 22.5 * 9 / 5 + 32 = 72.5, which rounds to
                // 73.
                case "use_fahrenheit":
                    weatherText = String.format(view.getContext().getString(
                        R.string.weather_degrees_fahrenheit),
                        String.valueOf(Math.round((temp - 273.15) * 9.0 / 5.0 + 32.0)));
                    break;
            }
            // UI updates must run on the main thread, so they go through the launcher activity;
            // without one the whole update is retried after 1000 ms.
            Activity activity = LauncherAppState.INSTANCE.mLauncher;
            if (activity != null)
                activity.runOnUiThread(new SubtitleWeatherRunnable(view, weatherText, id));
            else {
                view.handler.postDelayed(new OwmCalendarWeatherRetryRunnable(view, event),
                    1000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Title counterpart of updateOwmCalendarWeather, with identical parsing and conversion, but it
     * catches every exception rather than only JSONException.
     */
    public static void updateOwmWeather(SmartspaceView view) {
        try {
            JSONObject json = JsonParser.parse(view.prefs.getString("pref_weather_owm_location", ""));
            if (json == null) return;
            JSONArray weather = json.getJSONArray("weather");
            JSONObject weatherData = (JSONObject) weather.get(0);
            JSONObject main = json.getJSONObject("main");
            int id = (Integer) weatherData.get("id");
            double temp = Double.parseDouble(String.valueOf(main.get("temp")));
            String weatherText = "";
            switch (view.prefs.getString("pref_temperature_unit",
                    PrefDefaults.getTemperatureUnit())) {
                case "use_celsius":
                    weatherText = String.format(view.getContext().getString(
                        R.string.weather_degrees_celsius),
                        String.valueOf(Math.round(temp - 273.15)));
                    break;
                case "use_fahrenheit":
                    weatherText = String.format(view.getContext().getString(
                        R.string.weather_degrees_fahrenheit),
                        String.valueOf(Math.round((temp - 273.15) * 9.0 / 5.0 + 32.0)));
                    break;
            }
            // A missing launcher activity reschedules this update through OwmWeatherRetryRunnable
            // after 1000 ms.
            Activity activity = LauncherAppState.INSTANCE.mLauncher;
            if (activity != null)
                activity.runOnUiThread(new TitleWeatherRunnable(view, weatherText, id));
            else view.handler.postDelayed(new OwmWeatherRetryRunnable(view), 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
