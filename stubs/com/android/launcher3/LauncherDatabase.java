/* Part of the com.android.launcher3 stand-in: launcher.db, one row of custom values per app component. */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class LauncherDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "items";

    public LauncherDatabase(Context context) {
        super(context, "launcher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (component TEXT PRIMARY KEY, title TEXT, titleAlias TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void put(ComponentName component, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        String[] key = {component.flattenToString()};
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, "component = ?", key) == 0) {
            values.put("component", key[0]);
            db.insert(TABLE, null, values);
        }
    }

    /** The column's values that are set, by flattened component name. */
    public Map<String, String> load(String column) {
        Map<String, String> values = new HashMap<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[] {"component", column},
                column + " IS NOT NULL", null, null, null, null)) {
            while (c.moveToNext()) {
                values.put(c.getString(0), c.getString(1));
            }
        }
        return values;
    }
}
