package app.permission;

/**
 * Told whether a permission the user was sent to grant is now held.
 */
public interface PermissionCallback {

    void onPermissionResult(boolean granted);
}
