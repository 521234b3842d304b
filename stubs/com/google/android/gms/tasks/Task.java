/* Stand-in for Google Play services' task (not served here): an already-finished task with a result or an exception. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The result; throws the task's exception if it is a cls, or wraps it in a RuntimeException otherwise. */
    public <X extends Throwable> T getResult(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception)) {
                throw cls.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
