/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables from its styled attributes so that
 * bitmap layers draw as rounded rectangles. applyAttributes loads both resources, and
 * roundDrawable walks each drawable tree recursively. Wrappers get their inner drawable replaced
 * in place, layer lists are rebuilt layer by layer with their ids kept, and bitmaps become
 * shader-filled rounded shapes, clipped when they show a fraction of progress. An animated
 * indeterminate drawable has every frame rounded and forced to full level. firstBitmap records the
 * first bitmap met across all calls.
 */
package app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.graphics.drawable.WrappedDrawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarStyler {
    /**
     * Index order matters: applyAttributes reads slot 0 as the indeterminate drawable and slot 1
     * as the progress drawable.
     */
    public static final int[] PROGRESS_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    public final ProgressBar progressBar;
    /**
     * Assigned only when still null, so it keeps the first bitmap seen by any roundDrawable call
     * on this instance.
     */
    public Bitmap firstBitmap;

    public ProgressBarStyler(final ProgressBar bar) {
        progressBar = bar;
    }

    /**
     * The flag only decides whether a bitmap result is wrapped in a ClipDrawable. For layer lists
     * it is recomputed per layer from the layer id, and types other than wrapper, layer list and
     * bitmap come back unchanged.
     */
    public final Drawable roundDrawable(final Drawable drawable,
            final boolean isIndeterminate) {
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrapperDrawable = (WrappedDrawable) drawable;
            final Drawable wrapped = wrapperDrawable.getWrappedDrawable();
            if (wrapped != null) {
                // The wrapper is changed in place and the same object is returned, so whoever
                // holds it sees the rounded inner drawable.
                wrapperDrawable.setWrappedDrawable(roundDrawable(wrapped,
                        isIndeterminate
                ));
            }
            return drawable;
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int count = layerDrawable.getNumberOfLayers();
            Drawable[] drawables = new Drawable[count];
            for (int i = 0; i < count; ++i) {
                final int id = layerDrawable.getId(i);
                // Only the progress and secondary progress layers are clipped so they can show a
                // fraction; other layers such as the background become unclipped rounded shapes
                // that fill their bounds.
                final boolean roundTheCorners =
                        (id == android.R.id.progress) ||
                                (id == android.R.id.secondaryProgress);

                drawables[i] =
                        roundDrawable(layerDrawable.getDrawable(i),
                                roundTheCorners
                        );
            }

            LayerDrawable newLayerDrawable = new LayerDrawable(drawables);
            for (int i = 0; i < count; ++i) {
                // The array constructor drops layer ids, and ProgressBar finds its progress layers
                // by id, so each id is copied back by index.
                newLayerDrawable.setId(i, layerDrawable.getId(i));
            }

            return newLayerDrawable;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (firstBitmap == null) {
                firstBitmap = bitmap;
            }

            // Eight values give an x and y radius for each of the four corners, here 5 pixels
            // everywhere.
            float[] radii = {5, 5, 5, 5, 5, 5, 5, 5};
            RoundRectShape r = new RoundRectShape(radii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);

            // REPEAT tiles the bitmap across the width, while CLAMP repeats its edge rows when the
            // shape is taller than the bitmap.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            // Carries over the original bitmap's color filter so any tint still applies.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // A left-anchored horizontal ClipDrawable draws level/10000 of its width; at level
            // 2500 only the left quarter shows.
            return isIndeterminate ?
                    new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) :
                    shapeDrawable;
        }
        return drawable;
    }

    public void applyAttributes(final AttributeSet attrs, final int defStyleAttr) {
        final Context context = progressBar.getContext();
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, PROGRESS_ATTRS, defStyleAttr, 0);
        Drawable drawable = null;

        if (typedArray.hasValue(0)) {
            final int resId = typedArray.getResourceId(0, 0);
            // A resource id of 0 means the attribute holds no drawable reference, so nothing is
            // loaded.
            if (resId != 0) {
                drawable = AppCompatDrawableManager.get().getDrawable(context, resId
                );
            }
        }

        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                final int count = animationDrawable.getNumberOfFrames();
                AnimationDrawable roundedAnimation = new AnimationDrawable();
                roundedAnimation.setOneShot(animationDrawable.isOneShot());

                for (int i = 0; i < count; ++i) {
                    final Drawable frame =
                            roundDrawable(animationDrawable.getFrame(
                                    i), true);
                    // Each frame is clipped, and a ClipDrawable at level 0 draws nothing, so level
                    // 10000 makes every frame show its full width.
                    frame.setLevel(10000);
                    roundedAnimation.addFrame(frame, animationDrawable.getDuration(i));
                }

                roundedAnimation.setLevel(10000);
                drawable = roundedAnimation;
            }
            // An indeterminate drawable that is not an AnimationDrawable is set as loaded, without
            // rounding.
            progressBar.setIndeterminateDrawable(drawable);
        }

        drawable = null;
        if (typedArray.hasValue(1)) {
            final int resId = typedArray.getResourceId(1, 0);
            if (resId != 0) {
                drawable = AppCompatDrawableManager.get().getDrawable(context, resId
                );
            }
        }

        if (drawable != null) {
            // Passing false matters only for a bare bitmap; for a layer list each layer's id
            // decides clipping.
            progressBar.setProgressDrawable(roundDrawable(drawable,
                    false));
        }
        // Recycled after both slots are read, since a TypedArray must not be used after recycle.
        typedArray.recycle();
    }

}
