/*
 * Controls the notification section of settings. The use-notification row is visible only while
 * LockScreenController reports state 0 for the status code it is asked about. That visibility is
 * refreshed on every onResume, and a hidden-to-visible change makes a running MusicPlayService
 * update its notification. The old-notification row exists only when Bluetooth is supported, and
 * its selection decides whether the colour-notification row is enabled. Style changes reach the
 * service as ACTION_NOTIFICATION_STYLE. The permission dialog opens the matching system setting
 * through LockScreenController.
 */
package app.preference;

import android.content.DialogInterface;
import android.view.View;

import audioplayer.free.music.player.R;

import app.dialog.ActionTracker;
import app.popup.AlertDialogBuilder;
import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.permission.LockScreenController;
import app.permission.LockScreenStatus;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PreferenceItemView;

import app.util.BluetoothUtil;
import app.util.ViewUtil;

/**
 * 通知设置
 */
public class NotificationPreferences extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener,
        View.OnClickListener {
    private final PreferenceItemView useNotification;
    private final View useNotificationDivider;
    private final PreferenceItemView oldNotification;
    private final View oldNotificationDivider;
    private final PreferenceItemView colorNotification;
    /**
     * Singleton cached once and shared by the state refresh and the dialog callback.
     */
    private final LockScreenController lockScreenController = LockScreenController.getInstance();

    public NotificationPreferences(BaseActivity activity) {
        super(activity);
        useNotification = activity.findViewById(R.id.preference_use_notification);
        useNotification.setOnClickListener(this);
        useNotificationDivider = activity.findViewById(R.id.preference_use_notification_divider);
        oldNotification = activity.findViewById(R.id.preference_use_old_notification);
        oldNotificationDivider = activity.findViewById(R.id.preference_use_old_notification_divider);
        colorNotification = activity.findViewById(R.id.preference_use_color_notification);
        colorNotification.setOnPreferenceChangedListener(this);
        // Without Bluetooth support, the old-notification row and its divider are hidden and get
        // no click listener.
        if (BluetoothUtil.isBluetoothSupported()) {
            oldNotification.setOnClickListener(this);
        } else {
            oldNotification.setVisibility(View.GONE);
            oldNotificationDivider.setVisibility(View.GONE);
        }
        // The colour row's initial enabled state follows the old-notification row's current
        // selection.
        refreshColorNotification(oldNotification.isSelected());
    }

    private void updateNotificationState() {
        // oldState is the row's visibility before this refresh, so a hidden-to-shown change can be
        // detected.
        boolean oldState = ViewUtil.isVisible(useNotification);
        boolean newState = lockScreenController.getStatus(activity, 32).getState() == 0;
        ViewUtil.setVisible(useNotification, newState);
        ViewUtil.setVisible(useNotificationDivider, newState);
        // Only the hidden-to-visible change notifies the service. Staying visible or becoming
        // hidden sends nothing, and nothing is sent if the service is not running.
        if (!oldState && newState) {
            if (MusicPlayService.isRunning()) {
                MusicPlayService.startAction(activity, "ACTION_UPDATE_NOTIFICATION");
            }
        }
    }

    private void refreshColorNotification(boolean add) {
        // Example: without Bluetooth support the colour row is always enabled; with it, the row is
        // enabled only when add is true.
        boolean canSelect = !BluetoothUtil.isBluetoothSupported() || add;
        ViewUtil.setEnabled(colorNotification, canSelect);
    }

    private void showNotificationPermissionDialog(LockScreenStatus lockScreenStatus) {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.notification_permission_tip, lockScreenStatus.getName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the setting for the given status, then clears the lock-permission flag in
                // MusicPreferences and records the action.
                lockScreenController.openSetting(activity, lockScreenStatus);
                MusicPreferences.getInstance().setLockPermission(false);
                ActionTracker.track();
            }
        };
        AlertDialogBuilder.show(activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        if (itemView.getId() == R.id.preference_use_color_notification) {
            // The colour toggle only asks the service to restyle; newState is not passed along.
            MusicPlayService.startAction(activity, "ACTION_NOTIFICATION_STYLE");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotificationState();
    }

    @Override
    public void onClick(View v) {
        if (v == useNotification) {
            // Tapping the use-notification row always shows the permission dialog.
            showNotificationPermissionDialog(LockScreenStatus.of(32));
        } else if (v == oldNotification) {
            boolean newState = !oldNotification.isSelected();
            // The toggle is applied directly when Bluetooth is not connected, when the
            // use-notification row is not shown, or when turning it off. Turning it on while
            // connected with the row shown opens the permission dialog instead and leaves the
            // selection unchanged.
            if (!BluetoothUtil.isBluetoothConnected() || !ViewUtil.isShown(useNotification)
                    || newState == false) {
                // Selection is set first so that refreshColorNotification and the service restyle
                // see the new state.
                oldNotification.setSelected(newState);
                refreshColorNotification(newState);
                MusicPlayService.startAction(activity, "ACTION_NOTIFICATION_STYLE");
            } else {
                showNotificationPermissionDialog(LockScreenStatus.of(32));
            }
        }
    }
}
