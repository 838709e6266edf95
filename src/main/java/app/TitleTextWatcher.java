/*
 * Saves an item's new title each time the text in an edit sheet field changes. App items go
 * through IconCache.addCustomInfoToDataBase with the icon and the field's text, while shortcuts
 * get their title set and written to their own database record. Either way, the sheet is marked as
 * modified.
 */
package app;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import projekt.launcher.views.EditBottomSheet;

public class TitleTextWatcher implements TextWatcher {
    public final EditText textField;
    public final EditBottomSheet sheet;
    public final IconCache iconCache;
    public final Drawable icon;
    public final ItemInfo info;
    public final boolean isShortcut;

    public TitleTextWatcher(EditBottomSheet sheet, boolean isShortcut, ItemInfo info,
                            IconCache iconCache, Drawable icon, EditText textField) {
        this.sheet = sheet;
        this.isShortcut = isShortcut;
        this.info = info;
        this.iconCache = iconCache;
        this.icon = icon;
        this.textField = textField;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String title = s.toString();
        if (!isShortcut) {
            // The title is taken from textField here, not from the Editable passed in.
            iconCache.addCustomInfoToDataBase(2, 1, icon, info, textField.getText().toString(), "", "");
        } else {
            // info must be a ShortcutInfo whenever isShortcut is true, or this cast throws
            // ClassCastException.
            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            shortcutInfo.title = title;
            shortcutInfo.updateDatabase(title, "titleAlias");
        }

        // Set after every edit, including one that restores the original text.
        sheet.modified = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignored
    }
}
