// Stand-in for the maker's update checker, which asks an app store for a newer version and which
// no registry serves. See UpdateManager.
package app.update;

/**
 * The answer of an update check.
 */
public class UpdateInfo {
    private final boolean latestVersion;

    public UpdateInfo(boolean latestVersion) {
        this.latestVersion = latestVersion;
    }

    /** True when the installed version is the newest one. */
    public boolean isLatestVersion() {
        return latestVersion;
    }
}
