/* Stand-in for the Google Awareness client's pending weather result (a Play services task). */
package app;

public final class Result {

    public interface Listener {
        void onSuccess(Result result);
    }

    private final Object value;

    Result(Object value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /** The stand-in answers at once: the listener is called now, with or without a reading. */
    public Result addOnSuccessListener(Listener listener) {
        listener.onSuccess(this);
        return this;
    }
}
