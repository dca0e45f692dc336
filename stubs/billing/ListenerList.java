// Stand-in for the billing service, which no registry serves.
package billing;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered listeners of one kind; safe to change while they are being told.
 */
public final class ListenerList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
