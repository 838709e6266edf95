/*
 * Builds the dock icon text settings screen from an XML resource, connects its switches and color
 * picker to listener objects, and stores the chosen text color. onCreatePreferences must run
 * first: it assigns colorPicker, which setDockTextColor writes into, and it reads starting values
 * from the store held in prefs. A master custom-dock switch gates every control, and the picker,
 * text size and shadow switch also need dock icon text turned on. The static dialog helper opens a
 * color picker seeded from the stored color.
 */
package app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.android.launcher3.Utilities;

import projekt.launcher.App;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class DockIconTextFragment extends BasePreferenceFragment {
	/**
	 * Passed through Utilities.setPreferencePro at the end of onCreatePreferences; a key with no
	 * matching preference on this screen is skipped by the null check there.
	 */
	public static final String[] DOCK_TEXT_PREFERENCE_KEYS = new String[]{
			"pref_enable_dock_icon_text",
			"pref_custom_dock_icon_text_size",
			"pref_custom_dock_icon_text_color",
			"pref_custom_dock_icon_text_color_toggle",
			"pref_enable_icon_text_shadow_dock"
	};

	/**
	 * Read once at construction and shared by onCreatePreferences, setDockTextColor and
	 * showColorPickerDialog, so all three use the same store.
	 */
	public final SharedPreferences prefs = App.getPrefs();
	public ColorPickerPreference colorPicker;

	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		addPreferencesFromResource(projekt.launcher.R.xml.dock_iconography_fragment);

		// Must be assigned before the next call, because setDockTextColor writes the summary and
		// swatch into this field.
		colorPicker = (ColorPickerPreference) findPreference("pref_custom_dock_icon_text_color");
		colorPicker.setOnPreferenceClickListener(new ColorChangeListener(this));
		// Shows the stored color, white when unset, in the picker; it also writes that same value
		// back to the store.
		setDockTextColor(prefs.getInt("pref_custom_dock_icon_text_color", Color.WHITE));

		PreferenceCategory category = (PreferenceCategory) findPreference("dock_icon");
		SwitchPreferenceCompat toggle = (SwitchPreferenceCompat) findPreference("pref_custom_dock_icon_text_color_toggle");
		toggle.setOnPreferenceChangeListener(new ToggleChangeListener(this, category));

		if (prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false)) {
			category.addPreference(colorPicker);
		} else {
			category.removePreference(colorPicker);
		}

		SeekbarPreference customIconSize = (SeekbarPreference) findPreference("pref_custom_dock_icon_size");
		customIconSize.setValue(prefs.getInt("pref_custom_dock_icon_size", 100));

		SeekbarPreference customIconTextSize =
				(SeekbarPreference) findPreference("pref_custom_dock_icon_text_size");
		customIconTextSize.setValue(prefs.getInt("pref_custom_dock_icon_text_size", 12));

		SwitchPreferenceCompat enableIconText = (SwitchPreferenceCompat) findPreference("pref_enable_icon_text_shadow_dock");
		SwitchPreferenceCompat enableDockIconText = (SwitchPreferenceCompat) findPreference("pref_enable_dock_icon_text");
		enableDockIconText.setOnPreferenceChangeListener(new TextToggleListener(this,
				enableDockIconText, customIconTextSize, enableIconText));

		SwitchPreferenceCompat enableCustomIconText =
				(SwitchPreferenceCompat) findPreference("pref_enable_custom_dock_icon_text_color");
		enableCustomIconText.setOnPreferenceChangeListener(new TextColorToggleListener(this,
				enableDockIconText,
				enableCustomIconText,
				customIconTextSize,
				customIconSize,
				enableIconText,
				toggle));
		// These calls set only the starting enabled state; later switch changes reach the
		// listeners above, which hold the same preference objects.
		colorPicker.setEnabled(enableDockIconText.isChecked() && enableCustomIconText.isChecked());
		customIconTextSize.setEnabled(enableDockIconText.isChecked() && enableCustomIconText.isChecked());
		enableDockIconText.setEnabled(enableCustomIconText.isChecked());
		customIconSize.setEnabled(enableCustomIconText.isChecked());
		enableIconText.setEnabled(enableDockIconText.isChecked() && enableCustomIconText.isChecked());
		toggle.setEnabled(enableCustomIconText.isChecked());

		prefs.registerOnSharedPreferenceChangeListener(this);

		for (String key : DOCK_TEXT_PREFERENCE_KEYS) {
			Preference preference = findPreference(key);
			if (preference != null) {
				Utilities.setPreferencePro(getActivity(),
						preference,
						App.launcherStatus == App.launcherStatus);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		// Records which subclass saved the state before the base class stores the rest; a null
		// bundle is replaced so the put cannot fail.
		outState.putString("bundle_extending_class", this.getClass().getSimpleName());
		super.onSaveInstanceState(outState);
	}

	public void setDockTextColor(int color) {
		// Drops the first two hex digits, the alpha byte, for the summary: white, 0xFFFFFFFF,
		// becomes "FFFFFFFF" and then "#FFFFFF".
		String hex = Integer.toHexString(color).toUpperCase();
		colorPicker.setSummary("#" + hex.substring(2, hex.length()));
		colorPicker.setColor(color);
		prefs.edit().putInt("pref_custom_dock_icon_text_color", color)
				.apply();
	}

	public static boolean showColorPickerDialog(
			DockIconTextFragment fragment, Preference preference) {
		ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(fragment.getActivity(),
				projekt.launcher.R.string.iconography_drawer_text_color_picker);
		builder.dialogTitle = projekt.launcher.R.string.iconography_drawer_text_color_picker;
		builder.showAlphaSlider = false;
		// The dialog opens on the stored color, white when unset, with no alpha slider, shades
		// shown and presets off.
		builder.color = fragment.prefs.getInt("pref_custom_dock_icon_text_color", Color.WHITE);
		builder.showColorShades = true;
		builder.allowPresets = false;
		// This produces "BasePreferenceFragment|dock_icon_text_color", with the class name and
		// field separated by "|".
		builder.tag = BasePreferenceFragment.class.getSimpleName() + "|dock_icon_text_color";
		builder.show(fragment.getActivity());
		return false;
	}
}
