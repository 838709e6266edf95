/*
 * Exposes an AnimatedFloatHolder's float value as an android Property so an animator can drive it,
 * and runs the holder's callback on each real change.
 */
package app;

import android.util.Property;

public final class AnimatedFloatProperty extends Property<AnimatedFloatHolder, Float> {
    public AnimatedFloatProperty(Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(AnimatedFloatHolder holder) {
        return holder.value;
    }

    @Override
    public void set(AnimatedFloatHolder holder, Float value) {
        final float floatValue = value.floatValue();
        // Float.compare counts two NaNs as equal and tells 0.0 from -0.0, so repeated equal writes
        // skip the callback.
        if (Float.compare(floatValue, holder.value) != 0) {
            holder.value = floatValue;
            holder.callback.run();
        }
    }
}
