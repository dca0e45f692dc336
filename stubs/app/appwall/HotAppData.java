// Stand-in for the maker's hot-app list (the other apps it promotes), which no registry serves. The
// list is always empty.
package app.appwall;

/**
 * The list of hot apps.
 */
public final class HotAppData {

    private HotAppData() {
    }

    /** Told when the list of hot apps changes. */
    public interface HotAppListener {
        void onDataChanged();
    }
}
