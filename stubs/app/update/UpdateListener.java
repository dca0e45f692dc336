// Stand-in for the maker's update checker, which asks an app store for a newer version and which
// no registry serves. See UpdateManager.
package app.update;

/**
 * Told the answer of each update check.
 */
public interface UpdateListener {

    void onUpdateChecked(UpdateInfo updateInfo);
}
