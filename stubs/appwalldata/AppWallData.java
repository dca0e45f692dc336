// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves. Its list of
// apps is always empty.
package appwalldata;

/**
 * The app wall's list of apps.
 */
public final class AppWallData {

    private AppWallData() {
    }

    /** Told when the list of apps changes. */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
