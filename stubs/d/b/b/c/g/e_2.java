/* Stand-in for Google Play services' task (not served here): an already-finished task with a result or an exception. */
package d.b.b.c.g;

public class e_2<T> {
    private final T result;
    private final Exception exception;

    private e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> e_2<T> forResult(T result) {
        return new e_2<>(result, null);
    }

    public static <T> e_2<T> forException(Exception exception) {
        return new e_2<>(null, exception);
    }

    /** The result; throws the task's exception if it is a cls, or wraps it in a RuntimeException otherwise. */
    public <X extends Throwable> T f(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception)) {
                throw cls.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
