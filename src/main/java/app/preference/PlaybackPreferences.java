/*
 * Runs the playback settings page. Its rows toggle controllers such as shake-to-change,
 * simultaneous play and swipe, or open dialogs whose picks go to MusicPreferences and show up in
 * row summaries. Some rows hide or show others: shake toggles the shake-level row, and "show
 * forward/backward" toggles the seek-time row. The keep-alive row is shown only while
 * PermissionChecker reports the permission missing. A request started from its dialog is noted in
 * permissionRequested and reported in the next onResume. Bluetooth auto-start may only be selected
 * while BLUETOOTH_CONNECT is held on devices that support Bluetooth.
 */
package app.preference;

import android.graphics.drawable.Drawable;
import android.view.View;

import audioplayer.free.music.player.R;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.ads2.PermissionChecker;
import app.audio.control.AudioController;
import app.audio.control.QualityLogo;
import app.audio.control.ShakeController;
import app.audio.control.SimultaneousPlayController;
import app.dialog2.ShakeLevelDialog;
import app.dialog2.SimultaneousTipDialog;
import app.event.HeadsetPlugEvent;
import app.event.PlayModeChangedEvent;
import app.event.PlayStateEvent;
import app.lyric.LyricService;
import app.dialog.ActionTracker;
import app.popup.AlertDialogBuilder;
import app.popup.ListDialog;
import app.request.PermissionRequest;
import app.util.PermissionUtil;
import app.util.DrawableUtil;
import app.util.ArrayUtils;
import app.util.BluetoothUtil;
import app.util.ClickUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPreferences extends PreferencePage implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    /**
     * Used both to check the permission when the page is built and to request it when auto-start
     * is turned on.
     */
    public static final String[] bluetoothPermissions = new String[]{android.Manifest.permission.BLUETOOTH_CONNECT};
    private final PreferenceItemView shakeLevel;
    private View shakeLevelDivider;
    private final PreferenceItemView queueForSearching;
    private final PreferenceItemView simultaneousPlay;
    private final PreferenceItemView keepAlive;
    private View keepAliveDivider;
    private final PreferenceItemView bluetoothAutoStart;
    private final PreferenceItemView swipeChangeSongs;
    private final PreferenceItemView bluetoothLyric;

    private final PreferenceItemView forwardBackward;
    private View forwardBackwardDivider;
    /**
     * Set when the keep-alive dialog has started a permission request. The next onResume clears it
     * and shows a success toast if the permission is then granted.
     */
    private boolean permissionRequested;

    public PlaybackPreferences(BaseActivity activity) {
        super(activity);
        PreferenceItemView itemView = activity.findViewById(R.id.preference_shake_change_music);
        itemView.setOnPreferenceChangedListener(this);

        simultaneousPlay = activity.findViewById(R.id.preference_simultaneous_play);
        simultaneousPlay.setOnPreferenceChangedListener(this);

        // The quality-logo row and its divider are always hidden on this page.
        activity.findViewById(R.id.preference_quality_logo).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_quality_logo_divider).setVisibility(View.GONE);

        activity.findViewById(R.id.preference_find_duplicate).setOnClickListener(this);

        itemView = activity.findViewById(R.id.preference_show_forward_backward);
        itemView.setOnPreferenceChangedListener(this);
        forwardBackward = activity.findViewById(R.id.preference_time_forward_backward);
        forwardBackwardDivider = activity.findViewById(R.id.preference_time_forward_backward_divider);
        // The forward/backward time row follows the stored "preference_show_forward_backward" flag, which
        // defaults to off. The divider is null-checked because the lookup may not find it.
        boolean show = MusicPreferences.getInstance().getBoolean("preference_show_forward_backward", false);
        forwardBackward.setVisibility(show ? View.VISIBLE : View.GONE);
        if(forwardBackwardDivider != null) {
            forwardBackwardDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        forwardBackward.setOnClickListener(this);
        updateForwardBackwardSummary();

        bluetoothLyric = activity.findViewById(R.id.preference_bluetooth_lyric);
        bluetoothLyric.setOnClickListener(this);

        keepAlive = activity.findViewById(R.id.preference_keep_alive_background);
        keepAliveDivider = activity.findViewById(R.id.preference_keep_alive_background_divider);
        // A dot icon is placed at the end of the keep-alive row's tips view. It stays visible
        // until the row is first clicked, because the click stores "show_keep_alive_dot" as false.
        Drawable dot = DrawableUtil.getDrawable(activity, R.drawable.vector_dot_tip);
        keepAlive.getTipsView().setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        keepAlive.setOnClickListener(this);
        show = MusicPreferences.getInstance().getBoolean("show_keep_alive_dot", true);
        ViewUtil.setHidden(keepAlive.getTipsView(), !show);

        shakeLevel = activity.findViewById(R.id.preference_shake_level);
        shakeLevelDivider = activity.findViewById(R.id.preference_shake_level_divider);
        // The shake-level row is shown only while shake-to-change is on; onPreferenceChanged keeps
        // it in step afterwards.
        show = MusicPreferences.getInstance().isShakeChangeMusic();
        shakeLevel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (shakeLevelDivider != null) {
            shakeLevelDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        shakeLevel.setOnClickListener(this);
        updateShakeLevelSummary();

        queueForSearching = activity.findViewById(R.id.preference_queue_for_searching);
        queueForSearching.setOnClickListener(this);
        updateQueueSummary();

        swipeChangeSongs = activity.findViewById(R.id.preference_swipe_change_songs);
        swipeChangeSongs.setOnPreferenceChangedListener(this);

        bluetoothAutoStart = activity.findViewById(R.id.preference_bluetooth_auto_start);
        bluetoothAutoStart.setOnClickListener(this);
        // A stored "selected" state is dropped if Bluetooth is supported but BLUETOOTH_CONNECT is
        // not held, so the row never shows on without the permission.
        if (bluetoothAutoStart.isSelected() && BluetoothUtil.isBluetoothSupported() && !PermissionUtil.hasPermissions(activity, bluetoothPermissions)) {
            bluetoothAutoStart.setSelected(false);
        }
    }

    private void updateForwardBackwardSummary() {
        // Key "time_forward_backward" defaults to 15, so an unset value shows "15s".
        int time = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        forwardBackward.setTips(time + "s");
    }

    /**
     * Turning Bluetooth lyrics on needs this confirmation; only the positive button selects the
     * row and enables LyricService. Turning it off happens directly in onClick.
     */
    private void showBluetoothLyricDialog() {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.bluetooth_lyric_dialog_title);
        builder.message = activity.getString(R.string.bluetooth_lyric_dialog_msg);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            bluetoothLyric.setSelected(true);
            LyricService.getInstance().setEnabled(true);
        };
        AlertDialogBuilder.show(activity, builder);
    }

    private void showForwardBackwardDialog() {
        // The offered seek times in seconds. The tapped position maps back through this array, so
        // position 4 stores 30.
        int[] values = new int[]{5, 10, 15, 20, 30, 60};
        List<String> items = new ArrayList<>(2);
        for (int value : values) {
            items.add(value + "s");
        }
        int defaultValue = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
        builder.title = activity.getString(R.string.select_time);
        builder.items = items;
        // The checked item is wherever the stored value appears in the array; the default 15
        // checks position 2.
        builder.checkedIndex = ArrayUtils.indexOf(values, defaultValue);
        builder.checkIconRes = R.drawable.vector_single_check_selector;
        builder.onItemClickListener = (parent, view, position, id) -> {
            ActionTracker.track();
            MusicPreferences.getInstance().putInt("time_forward_backward", values[position]);
            updateForwardBackwardSummary();
        };
        ListDialog.show(activity, builder);
    }

    private void showKeepAlivePermissionDialog() {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.avoid_stop_title);
        builder.message = activity.getString(R.string.avoid_stop_content);
        builder.positiveText = activity.getString(R.string.grant_permission);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            ActionTracker.track();
            // 12 is the request code passed to the permission checker. A false return is reported
            // with a failure toast; after a true one, onResume reports the outcome.
            permissionRequested = PermissionChecker.requestPermission(activity, 12);
            if (!permissionRequested) {
                ToastUtil.show(activity, R.string.open_permission_failed);
            }
        };
        AlertDialogBuilder.show(activity, builder);
    }

    private void showQueueDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.queue_all_songs));
        items.add(activity.getString(R.string.queue_search_result));
        ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
        builder.title = activity.getString(R.string.queue_for_searching);
        builder.items = items;
        // Position 0 means all songs and 1 means search results. The value is written to
        // "queue_for_searching" and read back through getQueueForSearching.
        builder.checkedIndex = MusicPreferences.getInstance().getQueueForSearching();
        builder.onItemClickListener = (parent, view, position, id) -> {
            ActionTracker.track();
            MusicPreferences.getInstance().putInt("queue_for_searching", position);
            updateQueueSummary();
        };
        ListDialog.show(activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isOn) {
        // One listener serves every switch on the page, so the row id picks the action.
        if (item.getId() == R.id.preference_shake_change_music) {
            shakeLevel.setVisibility(isOn ? View.VISIBLE : View.GONE);
            if (shakeLevelDivider != null) {
                shakeLevelDivider.setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
            ShakeController.getInstance().setEnabled(isOn);
        } else if (item.getId() == R.id.preference_quality_logo) {
            QualityLogo.setEnabled(isOn);
        } else if (item.getId() == R.id.preference_simultaneous_play) {
            SimultaneousPlayController.getInstance().setEnabled(isOn);
            // The tip dialog appears only when simultaneous play is turned on, not when it is
            // turned off.
            if (isOn) {
                SimultaneousTipDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        } else if (item.getId() == R.id.preference_swipe_change_songs) {
            AudioController.getInstance().dispatchEvent(new PlayModeChangedEvent(isOn));
        } else if (item.getId() == R.id.preference_show_forward_backward) {
            forwardBackward.setVisibility(isOn ? View.VISIBLE : View.GONE);
            if (forwardBackwardDivider != null) {
                forwardBackwardDivider.setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof ShakeLevelDialog.ShakeLevelChangedEvent) {
            updateShakeLevelSummary();
        } else if (event instanceof HeadsetPlugEvent) {
            // A headset plug event marks auto-start as selected and passes the plug on to
            // HeadsetPlugController.
            bluetoothAutoStart.setSelected(true);
            HeadsetPlugController.getInstance().onHeadsetPlugged();
        } else if (event instanceof PlayStateEvent) {
            // The play state changed: the controller applies the row's stored choice to it.
            SimultaneousPlayController.getInstance().setEnabled(simultaneousPlay.isSelected());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission is re-checked on every resume, because it can change while the activity
        // is away. The keep-alive row and its divider are shown only while the checker reports
        // not granted.
        boolean enabled = PermissionChecker.isGranted(activity);
        ViewUtil.setVisible(keepAlive, !enabled);
        if (keepAliveDivider != null) {
            ViewUtil.setVisible(keepAliveDivider, !enabled);
        }
        if (permissionRequested) {
            permissionRequested = false;
            if (enabled) {
                ToastUtil.show(activity, R.string.succeed);
            }
        }
    }

    public void updateQueueSummary() {
        String summary;
        if (MusicPreferences.getInstance().getQueueForSearching() == 0) {
            summary = activity.getString(R.string.queue_all_songs);
        } else {
            summary = activity.getString(R.string.queue_search_result);
        }
        queueForSearching.setTips(summary);
    }

    public void updateShakeLevelSummary() {
        // Converts the stored shake level into the number shown: 1 plus the level times 15,
        // truncated. A stored 0.5 gives 8.5, shown as 8; 0 gives 1.
        int level = (int) (1 + MusicPreferences.getInstance().getShakeLevel() * 15);
        shakeLevel.setTips(String.valueOf(level));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_shake_level) {
            // Unlike the other dialog rows, the shake-level dialog opens without the ClickUtil
            // double-tap guard.
            ShakeLevelDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_find_duplicate) {
            ActivityDuplicatedFinder.launch(activity);
        } else if (v.getId() == R.id.preference_bluetooth_lyric) {
            if (bluetoothLyric.isSelected()) {
                bluetoothLyric.setSelected(false);
                LyricService.getInstance().setEnabled(false);
            } else {
                showBluetoothLyricDialog();
            }
        } else if (v.getId() == R.id.preference_keep_alive_background) {
            if (ClickUtil.isAvailable()) {
                // Any click hides the dot for good, whether or not the permission is already
                // granted.
                MusicPreferences.getInstance().putBoolean("show_keep_alive_dot", false);
                ViewUtil.setHidden(keepAlive.getTipsView(), true);
                if (PermissionChecker.isGranted(activity)) {
                    ToastUtil.show(activity, R.string.succeed);
                } else {
                    showKeepAlivePermissionDialog();
                }
            }
        } else if (v.getId() == R.id.preference_time_forward_backward) {
            if (ClickUtil.isAvailable()) {
                showForwardBackwardDialog();
            }
        } else if (v.getId() == R.id.preference_bluetooth_auto_start) {
            if (bluetoothAutoStart.isSelected()) {
                bluetoothAutoStart.setSelected(false);
            } else {
                // Turning auto-start on while the permission is missing starts a request with code
                // 11 and an explanation dialog. The row stays unselected here.
                if (BluetoothUtil.isBluetoothSupported() && !PermissionUtil.hasPermissions(activity, bluetoothPermissions)) {
                    AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
                    builder.message = activity.getString(R.string.permission_bluetooth_connect_ask);

                    PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity,
                            11, bluetoothPermissions).setDialog(builder).build());
                } else {
                    bluetoothAutoStart.setSelected(true);
                }
            }
        } else if (v.getId() == R.id.preference_queue_for_searching) {
            if (ClickUtil.isAvailable()) {
                showQueueDialog();
            }
        }
    }
}
