package app.request;

import android.app.Activity;

import app.popup.AlertDialogBuilder;

/**
 * A request for runtime permissions: the screen that asks, the permissions, the request code its
 * onRequestPermissionsResult receives, and an optional dialog that explains why first.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final AlertDialogBuilder.DialogBuilder dialog;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialog = builder.dialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Null when the system is asked at once. */
    public AlertDialogBuilder.DialogBuilder getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private AlertDialogBuilder.DialogBuilder dialog;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialog(AlertDialogBuilder.DialogBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
