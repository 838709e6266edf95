/*
 * Extends the widgets bottom sheet to show one item's full-resolution icon and an editable title.
 * populateAndShow fills both views from the item and the launcher's icon cache. It then hands them
 * to a TitleTextWatcher, along with this sheet and whether the item is a shortcut. close starts a
 * model reload only when the modified flag is set.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.widget.WidgetsBottomSheet;

import app.TitleTextWatcher;
import projekt.launcher.R;

/** Sheet editing one launcher item's title; the title is saved as it is typed. */
public class EditBottomSheet extends WidgetsBottomSheet {
    /** Set once the title was edited: closing the sheet then reloads the icons. */
    public boolean modified;

    public EditBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void populateAndShow(ItemInfo info) {
        super.populateAndShow(info);
        IconCache iconCache = LauncherAppState.getInstance(getContext(), false).mIconCache;
        Drawable icon = iconCache.getFullResIcon(info, false);
        ((ImageView) findViewById(R.id.edit_icon)).setImageDrawable(icon);
        EditText title = findViewById(R.id.edit_title);
        title.setText(info.title);
        title.addTextChangedListener(new TitleTextWatcher(this, info instanceof ShortcutInfo,
                info, iconCache, icon, title));
    }

    @Override
    public void close(boolean animate) {
        super.close(animate);
        if (modified) {
            // The flag is cleared before the loader starts, so a later close with no new edit does
            // not reload again.
            modified = false;
            LauncherAppState.getInstance(getContext(), false).mModel.startLoader();
        }
    }
}
