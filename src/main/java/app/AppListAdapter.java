/*
 * Backs the app-picker dialogs, with one row per LauncherActivityInfo. The stored package is read
 * once, in the constructor, so a later change to that preference does not move the check mark
 * until a new adapter is built.
 */
package app;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Rows of launcher apps with icon and label; the app whose package is stored under the given key
 * is shown checked.
 */
public class AppListAdapter extends BaseAdapter {
    public final Context context;
    public final List<LauncherActivityInfo> items;
    public final String selectedPackage;

    public AppListAdapter(Context context, List<LauncherActivityInfo> items, String key) {
        this.context = context;
        this.items = items;
        // A missing key gives null, which equals no package name, so then no row is checked.
        this.selectedPackage = App.getPrefs().getString(key, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it comes, and icon, label and check state are all rebound
        // below, so nothing stale survives from its previous app.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        }
        LauncherActivityInfo info = items.get(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(info.getIcon(0));
        CheckedTextView label = view.findViewById(R.id.app_label);
        label.setText(info.getLabel());
        // Rows are matched by package, not by activity, so every activity of the selected package
        // shows checked.
        label.setChecked(info.getApplicationInfo().packageName.equals(selectedPackage));
        return view;
    }
}
