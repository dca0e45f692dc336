package app.common;

/**
 * A fixed number of values whose slots can be read and replaced by index.
 */
public final class Tuple {

    private final Object[] values;

    private Tuple(Object[] values) {
        this.values = values;
    }

    public static Tuple of(Object... values) {
        return new Tuple(values.clone());
    }

    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }
}
