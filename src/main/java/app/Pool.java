package app;

/**
 * Object pool base: items holds the pooled instances, count how many are held.
 */
public abstract class Pool<T> {
    public final Object[] items;
    public int count;

    public Pool(final int maxPoolSize) {
        items = new Object[maxPoolSize];
    }

    public abstract T acquire();

    public abstract boolean release(T instance);
}
