package app.util;

import java.util.Iterator;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    public interface Finder {
        boolean isTarget(Object item);
    }

    public interface Remover {
        boolean shouldRemove(Object item);
    }

    private ListUtils() {
    }

    /**
     * The first item the finder accepts, or null.
     */
    public static Object find(List list, Finder finder) {
        if (list != null) {
            for (Object item : list) {
                if (finder.isTarget(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Removes every item the remover accepts.
     */
    public static void removeIf(List list, Remover remover) {
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (remover.shouldRemove(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }
}
