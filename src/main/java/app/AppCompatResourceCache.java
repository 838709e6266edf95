/*
 * Loads ColorStateList resources through a per-Context cache keyed by resource id, and hands
 * drawable loading to AppCompatDrawableManager. On API 23 and up loadColorStateList goes straight
 * to the framework. Below that it checks the cache, inflates XML color resources itself, and
 * stores each result with the configuration it was built under; if that fails it falls back to
 * ContextCompat. Cache reads and writes share one lock. An entry is dropped once the context's
 * configuration no longer equals the stored one. Contexts are WeakHashMap keys, so a context's
 * cache can be collected once nothing else holds the context.
 */
package app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AppCompatResourceCache {
    /**
     * One reusable TypedValue per thread, created on first use in loadColorStateList, so a lookup
     * does not allocate a new one each time.
     */
    public static final ThreadLocal<TypedValue> typedValues = new ThreadLocal<>();

    /**
     * Maps each Context to a resource-id-to-entry array; starts with capacity zero.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>>
            colorStateListCaches = new WeakHashMap<>(0);

    /**
     * Guards colorStateListCaches and every array inside it; both get and put hold it for their
     * whole lookup or insert.
     */
    public static final Object cacheLock = new Object();

    /**
     * Return a cached ColorStateList if's exists.
     */
    public static ColorStateList getCachedColorStateList(
            final Context context, final int resId) {
        // Returns null when the context has no entries, when the id is absent, or when the entry
        // is stale; a stale entry is removed as a side effect, so the caller's later put starts
        // fresh.
        synchronized (cacheLock) {
            final SparseArray<ColorStateListCacheEntry> entries = colorStateListCaches.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // Check to see if we've cached an inflated ColorStateList for the current
                    // configuration
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // Otherwise, remove the cached entry so we can generate a new one
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static void putCachedColorStateList(
            final Context context,
            final int resId,
            final ColorStateList value) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCaches.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCaches.put(context, entries);
            }
            // The entry records the configuration current at insert time, which
            // getCachedColorStateList later compares against; append replaces any existing entry
            // for the same resId.
            entries.append(resId, new ColorStateListCacheEntry(
                    value,
                    context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList loadColorStateList(
            final Context context,
            final int resId) {
        // Context.getColorStateList exists from API 23 and applies the context's theme itself, so
        // the cache is bypassed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        final ColorStateList value = getCachedColorStateList(context, resId);
        if (value != null) {
            return value;
        }

        final Resources resources = context.getResources();
        TypedValue typedValue = typedValues.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            typedValues.set(typedValue);
        }
        // resolveRefs is true, so references are followed and type describes the final value
        // rather than a reference.
        resources.getValue(resId, typedValue, true);
        final int type = typedValue.type;
        ColorStateList inflated = null;
        // Plain color values are left to the framework, only XML resources are inflated here
        if (!(type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT)) {
            final XmlResourceParser parser = resources.getXml(resId);
            try {
                final Resources.Theme theme = context.getTheme();
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                // Advances to the first start tag; reaching END_DOCUMENT first means the resource
                // has no root element and is treated as a failure.
                int next;
                do {
                    next = parser.next();
                } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT);
                if (next != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                // The context theme is passed so theme attribute references inside the XML can
                // resolve.
                inflated = ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                // The parser is closed on both success and failure.
                parser.close();
            }
        }
        // Only lists inflated here are cached; plain colors and failed inflations go through
        // ContextCompat on every call.
        if (inflated != null) {
            putCachedColorStateList(context, resId, inflated);
            return inflated;
        }

        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable loadDrawable(final Context context,
                                        final int resId) {
        // Delegates to the shared AppCompatDrawableManager instance; no caching is done in this
        // class.
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    /**
     * A data class to use with {@link #getCachedColorStateList} and {@link #putCachedColorStateList}
     */
    private static class ColorStateListCacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ColorStateListCacheEntry(ColorStateList colorStateList,
                                        Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
