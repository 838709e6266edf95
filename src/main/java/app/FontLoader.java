package app;

import android.content.Context;
import android.graphics.Typeface;

/** Loads the font file the typography setting names. */
public final class FontLoader {

    private FontLoader() {
    }

    /** The font at path; when it cannot be read, the bundled font if fallback, else the default. */
    public static Typeface load(Context context, String path, boolean fallback) {
        try {
            return Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return fallback ? Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf")
                    : Typeface.DEFAULT;
        }
    }
}
