/*
 * Object pool holding up to maxPoolSize instances in the inherited items array, with every access
 * guarded by its own lock object. acquire takes the most recently released instance first, or
 * returns null when the pool is empty; release pushes one back.
 */
package app;

public class SynchronizedPool<T> extends Pool<T> {

    public final Object lock;
    public SynchronizedPool(final int maxPoolSize) {
        super(maxPoolSize);
        lock = new Object();
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            T instance = null;

            if (count > 0) {
                final int lastPooledIndex = count - 1;
                instance = (T) items[lastPooledIndex];
                items[lastPooledIndex] = null;
                count--;
            }

            return instance;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            boolean exists = false;
            // Linear identity scan over the filled slots, so releasing the same instance twice
            // throws instead of storing it twice.
            for (int i = 0; i < count; i++) {
                if (items[i] == instance) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                throw new java.lang.IllegalStateException("Already in the pool!");
            }

            if (count < items.length) {
                items[count] = instance;
                count++;
                return true;
            }

            // When every slot is taken, the instance is not kept and the caller learns this from
            // false.
            return false;
        }
    }

}
