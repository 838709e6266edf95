package app;

/**
 * A float that AnimatedFloatProperty animates; callback runs after each change.
 */
public class AnimatedFloatHolder {
    public float value;
    public final Runnable callback;

    public AnimatedFloatHolder(Runnable callback) {
        this.callback = callback;
    }
}
