package util;

/**
 * Receives a value and answers whether it acted on it: a changed item, a result taken.
 */
public interface PlayCallback<T> {

    boolean onResult(T value);
}
