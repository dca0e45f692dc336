package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

    public interface Mapper {
        Object map(Object from);
    }

    private ListUtils() {
    }

    /**
     * Size of the collection, 0 for null.
     */
    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * True for a null list or an index outside it.
     */
    public static boolean isIndexOutOfBounds(List list, int index) {
        return list == null || index < 0 || index >= list.size();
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
     * Position of the first item the finder accepts, or -1.
     */
    public static int findIndex(List list, Finder finder) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (finder.isTarget(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A new list holding the mapper's result for each item, in order.
     */
    public static List map(List list, Mapper mapper) {
        List result = new ArrayList(size(list));
        if (list != null) {
            for (Object item : list) {
                result.add(mapper.map(item));
            }
        }
        return result;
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

    /**
     * Names of the files directly inside the folder, in the form FileUtil.getFileName gives
     * them; empty when the folder cannot be read.
     */
    public static List<String> musicsInFolder(String folderPath) {
        String[] names = new File(folderPath).list();
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }
}
