/*
 * A preference holding one colour int. The value is loaded from storage or from a colour string in
 * XML, and is shown as a swatch in the widget layout and as a hex summary. setColor is the single
 * place that changes the value, summary and swatch, but it doesn't persist anything. The icon text
 * fragments save the colour to preferences themselves. pick opens a ColorPickerDialog seeded with
 * the current colour.
 */
package projekt.launcher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import app.ColorPickerDialog;
import projekt.launcher.R;

/** A colour setting: a swatch of its colour and "#RRGGBB" as summary; a click may open the picker. */
public class ColorPickerPreference extends Preference {
    /**
     * Starts as opaque white, which is also the fallback when no default is given.
     */
    private int color = Color.WHITE;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.color_picker_preference_widget);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is a colour string, such as "#FF0000", parsed to an int by
        // Color.parseColor.
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A stored int wins. Otherwise the XML default is used, or the current white when there is
        // none.
        setColor(getPersistedInt(defaultValue == null ? color : (Integer) defaultValue));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // The mask drops alpha from the summary, so 0x80FF0000 shows as #FF0000.
        setSummary(String.format("#%06X", color & 0xFFFFFF));
        // notifyChanged makes the list rebind this row, which redraws the swatch in
        // onBindViewHolder.
        notifyChanged();
    }

    /** Opens the picker on this colour; the pick comes back to the activity under tag. */
    public boolean pick(FragmentActivity activity, String tag) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(activity, R.string.color_picker_title);
        builder.color = color;
        builder.showColorShades = true;
        builder.tag = tag;
        builder.show(activity);
        // Returning false leaves the click unhandled for callers that return this from a click
        // listener.
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The swatch view comes from the widget layout set in the constructor.
        holder.findViewById(R.id.color_swatch).setBackgroundColor(color);
    }
}
