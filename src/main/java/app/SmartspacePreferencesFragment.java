/*
 * Builds the smartspace settings screen: switches for time, date, weather and calendar events,
 * plus choices for weather provider, temperature unit, location, calendar events and calendar app.
 * onCreatePreferences looks up each preference, sets its checked and enabled state from shared
 * preferences and granted permissions, and attaches listener objects that call the static handlers
 * at the bottom of the class. Turning weather or events on without the needed permission shows a
 * confirmation dialog whose positive button requests it. onRequestPermissionsResult then enables
 * the dependent preferences and checks the switch. Event names and the launcher app list are
 * loaded into fields that the pickers read later.
 */
package app;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LooperExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public class SmartspacePreferencesFragment extends BasePreferenceFragment {
  /**
   * Event names from CalendarEventLoader, reloaded on creation, on a calendar grant, and whenever
   * the events switch changes while permission is held; the picker skips null entries.
   */
  public HashSet<String> calendarEvents;

  /**
   * Launcher activities offered by the calendar app picker, loaded once in onCreatePreferences.
   */
  public List<LauncherActivityInfo> launcherItems;
  public SharedPreferences prefs;
  public SettingsActivity settingsActivity;

  public Preference calendarAppPref;
  public ListPreference temperaturePref;
  public ListPreference weatherProviderPref;
  public Preference owmLocationPref;
  /**
   * Spinner shown while the calendar app picker is built on the worker thread;
   * BackgroundedCalendarDialog dismisses it.
   */
  public ProgressDialog loadingDialog;

  // Shows the calendar app picker, then closes the loading dialog
  private class BackgroundedCalendarDialog implements Runnable {
    @Override
    public void run() {
      // Runs on LauncherModel's worker looper, posted by onCalendarAppClicked; the spinner is
      // dismissed only after the picker has been built and shown.
      showCalendarAppPicker(calendarAppPref, settingsActivity);
      loadingDialog.dismiss();
    }
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String rootKey) {
    addPreferencesFromResource(R.xml.widget_smartspace_preferences);

    // Shared prefs
    settingsActivity = (SettingsActivity) getActivity();
    prefs = App.getPrefs();
    // Loaded up front because showCalendarAppPicker reuses this list.
    launcherItems = Utilities.getLauncherItems(settingsActivity);

    // Setup preferences
    temperaturePref = (ListPreference) findPreference("pref_temperature_unit");
    // An empty stored unit is replaced with the default unit so the list has a selection.
    if (TextUtils.isEmpty(temperaturePref.getValue()))
      temperaturePref.setValue(PrefDefaults.getDefaultTemperatureUnit());

    // Time/date provider
    SwitchPreferenceCompat showTime = (SwitchPreferenceCompat) findPreference("pref_smartspace_show_time");
    SwitchPreferenceCompat showDate = (SwitchPreferenceCompat) findPreference("pref_smartspace_show_date");

    showTime.setOnPreferenceChangeListener(new ShowTimeChangeListener(this, showTime, showDate));
    showDate.setOnPreferenceChangeListener(new ShowDateChangeListener(this, showDate, showTime));

    // Weather provider
    SwitchPreferenceCompat showWeather = (SwitchPreferenceCompat) findPreference("pref_smartspace_show_weather");

    // Shows on only when the stored flag is true and location permission is granted, so a revoked
    // permission reads as off.
    showWeather.setChecked(prefs.getBoolean("pref_smartspace_show_weather", true) && ContextCompat.checkSelfPermission(settingsActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    showWeather.setOnPreferenceChangeListener(new ShowWeatherChangeListener(this));

    // The unit and provider preferences follow the weather switch's effective state, not the raw
    // stored flag.
    temperaturePref.setEnabled(showWeather.isChecked());

    weatherProviderPref = (ListPreference) findPreference("pref_weather_provider");
    weatherProviderPref.setEnabled(showWeather.isChecked());
    weatherProviderPref.setOnPreferenceChangeListener(new WeatherProviderChangeListener(this));

    owmLocationPref = findPreference("pref_weather_owm_location");
    owmLocationPref.setSummary(prefs.getString("pref_weather_owm_location", ""));
    // The location field applies only when the weather switch is on and the stored provider, which
    // defaults to use_google_awareness, equals use_openweather_map.
    owmLocationPref.setEnabled(showWeather.isChecked() && prefs.getString("pref_weather_provider", "use_google_awareness").equals("use_openweather_map"));
    owmLocationPref.setOnPreferenceChangeListener(SummaryProviderListener.INSTANCE);

    // Calendar provider
    Preference calendarPref = findPreference("pref_calendar_events");
    CalendarEventLoader loader = new CalendarEventLoader(settingsActivity);
    // Loaded eagerly so the event picker's enabled state below can depend on whether any events
    // exist.
    calendarEvents = loader.loadEvents();

    calendarPref.setOnPreferenceClickListener(new CalendarEventsClickListener(this));

    SwitchPreferenceCompat showEvents = (SwitchPreferenceCompat) findPreference("pref_smartspace_show_events");
    // With smartspace in the dock, the events switch is disabled and given an explanatory summary.
    if (prefs.getBoolean("pref_show_smartspace_in_dock", false)) {
      showEvents.setEnabled(false);
      showEvents.setChecked(false);
      showEvents.setSummary(R.string.smartspace_events_disabled_on_dock);
    }

    // Same rule as weather: the stored flag counts only while READ_CALENDAR is granted.
    showEvents.setChecked(prefs.getBoolean("pref_smartspace_show_events", true) && ContextCompat.checkSelfPermission(settingsActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    showEvents.setOnPreferenceChangeListener(new SmartspaceEventsChangeListener(this, showTime, showDate, loader, calendarPref));

    // Showing events locks the time and date switches, and the event picker needs at least one
    // loaded event.
    boolean eventsShown = showEvents.isChecked();
    showTime.setEnabled(!eventsShown);
    showDate.setEnabled(!eventsShown);
    calendarPref.setEnabled(eventsShown && calendarEvents.size() > 0);

    calendarAppPref = findPreference("pref_calendar_app");
    calendarAppPref.setOnPreferenceClickListener(new CalendarAppClickListener(this));
    // Shows the chosen app's stored label, or the generic prompt when none has been picked.
    calendarAppPref.setSummary(prefs.getString("pref_calendar_app_name", getResources().getString(R.string.calendar_to_launch_summary)));
    // The fragment is registered as a listener, so BasePreferenceFragment implements
    // OnSharedPreferenceChangeListener; this class does not override its callback.
    prefs.registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Explains that location permission is missing; the positive button requests
   * ACCESS_FINE_LOCATION with code 2486, which onRequestPermissionsResult matches, and cancel only
   * closes the dialog.
   */
  public static class WeatherLocationAccessConfirmation extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
      Context context = getActivity();

      String message = context.getString(R.string.msg_missing_location_permission, context.getString(R.string.derived_app_name));
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.title_missing_location_permission);
      builder.setMessage(message);
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.setPositiveButton(R.string.title_change_settings, this);
      return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
      ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2486);
    }
  }

  /**
   * Same flow for READ_CALENDAR, using request code 13579, which onRequestPermissionsResult
   * handles as the events case.
   */
  public static class CalendarAccessConfirmation extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
      Context context = getActivity();

      String message = context.getString(R.string.msg_missing_calendar_permission, context.getString(R.string.derived_app_name));
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.title_missing_calendar_permission);
      builder.setMessage(message);
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.setPositiveButton(R.string.title_change_settings, this);
      return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
      ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR}, 13579);
    }
  }

  /**
   * A denial or an unknown request code changes nothing. On a grant, the switch named by switchKey is
   * checked: the events key by default, replaced by the weather key only for code 2486.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    String switchKey = "pref_smartspace_show_events";
    // An empty result array, as when the request is interrupted, counts as a denial.
    boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    switch (requestCode) {
      case 2486:
        if (granted) {
          // Re-enables the weather dependents that stayed disabled while the switch was off.
          findPreference("pref_weather_provider").setEnabled(true);
          findPreference("pref_temperature_unit").setEnabled(true);
          switchKey = "pref_smartspace_show_weather";
        } else return;
        break;
      case 13579:
        if (!granted) return;

        // Events are now on, so time and date are locked, matching onShowEventsChanged.
        findPreference("pref_smartspace_show_time").setEnabled(false);
        findPreference("pref_smartspace_show_date").setEnabled(false);

        // Events are reloaded now that the calendar is readable, and the picker is enabled only if
        // any were found.
        CalendarEventLoader loader = new CalendarEventLoader(settingsActivity);
        calendarEvents = loader.loadEvents();
        findPreference("pref_calendar_events").setEnabled(calendarEvents.size() > 0);
        break;
      default:
        return;
    }

    ((SwitchPreferenceCompat) findPreference(switchKey)).setChecked(true);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    // A null bundle is replaced so the class_smartspace marker can be written before the
    // superclass saves its own state.
    if (bundle == null) bundle = new Bundle();
    bundle.putString("bundle_extending_class", "class_smartspace");
    super.onSaveInstanceState(bundle);
  }


  /**
   * Lists launcherItems in an adapter tied to the pref_calendar_app key; choosing a row reaches
   * onCalendarAppPicked through CalendarAppPickListener.
   */
  public final void showCalendarAppPicker(Preference pref, Context context) {
    AppListAdapter listAdapter = new AppListAdapter(context, launcherItems, "pref_calendar_app");
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    CalendarAppPickListener clickListener = new CalendarAppPickListener(this, listAdapter, pref);
    builder.setAdapter(listAdapter, clickListener);
    builder.create().show();
  }

  // Listeners
  public static boolean showCalendarEventsPicker(SmartspacePreferencesFragment fragment, Preference pref) {
    // Builds a multi-choice dialog over the non-null event names and prechecks those already in
    // the stored selection. Each toggle goes to onCalendarEventToggled, which saves immediately,
    // so OK only closes the dialog. Returns false, so the click is not reported as handled.
    List<String> filteredEvents = new ArrayList<>();
    for (String event : fragment.calendarEvents)
      if (event != null)
        filteredEvents.add(event);

    String[] eventEntries = filteredEvents.toArray(new String[filteredEvents.size()]);
    // Falls back to an empty set when nothing is stored, so no item starts checked.
    Set<String> eventSet = fragment.prefs.getStringSet("pref_calendar_events_values", new HashSet<>());
    boolean[] checkedItems = new boolean[eventEntries.length];
    for (int i = 0; i < eventEntries.length; i++)
      checkedItems[i] = eventSet.contains(eventEntries[i]);

    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.settingsActivity);

    String label = fragment.getResources().getString(R.string.smartspace_events_picker_label);
    builder.setTitle(label);
    CalendarEventsChoiceListener clickListener = new CalendarEventsChoiceListener(fragment, eventSet, eventEntries);
    builder.setMultiChoiceItems(eventEntries, checkedItems, clickListener);
    builder.setPositiveButton(android.R.string.ok, DialogClickListeners.NO_OP);
    builder.create().show();
    return false;
  }

  /**
   * With location permission, turning weather off disables the provider, unit and location
   * preferences; turning it on enables location only for use_openweather_map. Without the
   * permission, returning false leaves the switch unchanged while the dialog offers the request,
   * and a grant later checks it.
   */
  public static boolean onWeatherEnabledChanged(SmartspacePreferencesFragment fragment, final Preference pref, Object newValue) {
    if (ContextCompat.checkSelfPermission(fragment.settingsActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      fragment.weatherProviderPref.setEnabled((Boolean) newValue);
      fragment.temperaturePref.setEnabled((Boolean) newValue);
      fragment.owmLocationPref.setEnabled((Boolean) newValue && fragment.weatherProviderPref.getValue().equals("use_openweather_map"));
      return true;
    } else {
      (new WeatherLocationAccessConfirmation()).show(fragment.getFragmentManager(), "location_access");
      return false;
    }
  }

  public static boolean onWeatherProviderChanged(SmartspacePreferencesFragment fragment, final Preference pref, Object newValue) {
    // Example: selecting use_openweather_map enables the location field; any other provider value
    // disables it.
    fragment.owmLocationPref.setEnabled(newValue.equals("use_openweather_map"));
    return true;
  }

  /**
   * Shows a non-cancelable spinner, then posts BackgroundedCalendarDialog to the worker looper,
   * which shows the picker and dismisses the spinner; returns true to mark the click handled.
   */
  public static boolean onCalendarAppClicked(SmartspacePreferencesFragment fragment, final Preference pref) {
    fragment.loadingDialog = new ProgressDialog(fragment.settingsActivity);
    fragment.loadingDialog.setMessage(fragment.getResources().getString(R.string.backgrounded_dialog_loading));
    fragment.loadingDialog.setIndeterminate(true);
    fragment.loadingDialog.setCancelable(false);

    fragment.loadingDialog.show();

    // A new executor is wrapped around the shared worker looper on each click; posted tasks run in
    // order on that thread.
    LooperExecutor executor = new LooperExecutor(LauncherModel.sWorkerThread.getLooper());
    executor.execute(fragment.new BackgroundedCalendarDialog());

    return true;
  }

  /**
   * A null item at the chosen position stores a null package and restores the default summary;
   * otherwise the package name and label are stored.
   */
  public static void onCalendarAppPicked(SmartspacePreferencesFragment fragment, AppListAdapter adapter, Preference pref, DialogInterface dialog, int i) {
    LauncherActivityInfo info = adapter.items.get(i);
    String selected = info == null ? null : info.getApplicationInfo().packageName;

    SharedPreferences.Editor editor = fragment.prefs.edit();
    editor.putString("pref_calendar_app", selected);
    editor.apply();

    String summary = selected == null ? fragment.getResources().getString(R.string.calendar_to_launch_summary) : info.getLabel().toString();

    // The label is saved under its own key because onCreatePreferences reads it back as the
    // summary on the next visit.
    SharedPreferences.Editor nameEditor = fragment.prefs.edit();
    nameEditor.putString("pref_calendar_app_name", summary);
    nameEditor.apply();

    // runOnUiThread runs the update at once when already on the UI thread and posts it otherwise.
    fragment.settingsActivity.runOnUiThread(new CalendarAppLabelUpdater(pref, summary));
  }

  /**
   * Clears the stored key, updates the set, then writes the whole set back. Example: checking
   * entry 2 adds eventEntries[2] to currentEvents, and the full set is saved.
   */
  public static void onCalendarEventToggled(SmartspacePreferencesFragment fragment, Set<String> currentEvents, String[] eventEntries, DialogInterface dialog, int i, boolean newValue) {
    fragment.prefs.edit().remove("pref_calendar_events_values").apply();
    if (newValue) {
      currentEvents.add(eventEntries[i]);
    } else {
      currentEvents.remove(eventEntries[i]);
    }

    fragment.prefs.edit().putStringSet("pref_calendar_events_values", currentEvents).apply();
  }

  /**
   * With READ_CALENDAR, turning events on locks time and date, reloads events and enables the
   * picker only if events exist, while turning them off unlocks time and date and disables the
   * picker. Without the permission, the dialog is shown and false keeps the switch unchanged.
   */
  public static boolean onShowEventsChanged(SmartspacePreferencesFragment fragment, SwitchPreferenceCompat showTime, SwitchPreferenceCompat showDate, CalendarEventLoader loader, Preference calendarEventsPref, Preference pref, Object newValue) {
    if (ContextCompat.checkSelfPermission(fragment.settingsActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
      showTime.setEnabled(!((Boolean) newValue));
      showDate.setEnabled(!((Boolean) newValue));

      fragment.calendarEvents = loader.loadEvents();
      calendarEventsPref.setEnabled((Boolean) newValue && fragment.calendarEvents.size() > 0);

      return true;
    } else {
      (new CalendarAccessConfirmation()).show(fragment.getFragmentManager(), "calendar_access");
      return false;
    }
  }
}
