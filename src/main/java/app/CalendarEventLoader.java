package app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import projekt.launcher.App;

/**
 * Reads calendar event instances through CalendarContract: the names of the coming week's events
 * for the events picker, and the events of the coming day for the smartspace.
 */
public class CalendarEventLoader {
    public final Context context;
    public List<CalendarEvent> events;

    public CalendarEventLoader(Context context) {
        this.context = context;
    }

    /** Names of the events not ended within the coming week; empty without calendar permission. */
    public HashSet<String> loadEvents() {
        HashSet<String> names = new HashSet<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            for (CalendarEvent event : query(DateUtils.WEEK_IN_MILLIS)) names.add(event.title);
        }
        return names;
    }

    /**
     * Events going on now or starting within a day, earliest first; only the checked ones when the
     * events picker has any checked.
     */
    public List<CalendarEvent> getEvents() {
        if (events == null) {
            Set<String> checked = App.getPrefs().getStringSet("pref_calendar_events_values", new HashSet<>());
            events = new ArrayList<>();
            for (CalendarEvent event : query(DateUtils.DAY_IN_MILLIS)) {
                if (checked.isEmpty() || checked.contains(event.title)) events.add(event);
            }
        }
        return events;
    }

    public String getTitle() {
        return getEvents().get(0).title;
    }

    private List<CalendarEvent> query(long span) {
        long now = System.currentTimeMillis();
        List<CalendarEvent> list = new ArrayList<>();
        Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), new String[]{
                CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END}, now, now + span);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                list.add(new CalendarEvent(context, cursor.getString(0),
                        new Date(cursor.getLong(1)), new Date(cursor.getLong(2))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static class CalendarEvent {
        public final Context context;
        public final String title;
        public final Date startTime;
        public final Date endTime;
        public final SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        public final SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        public CalendarEvent(Context context, String title, Date startTime, Date endTime) {
            this.context = context;
            this.title = title;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
