/*
 * Manages the lock-screen settings: the lock-screen switch, the clock time format and the
 * background choice. Each choice is stored in MusicPreferences and shown as the row's summary.
 * Turning the lock screen on first asks LockScreenController whether the system blocks it.
 * Depending on the answer, it either starts a permission request and leaves the setting unchanged,
 * or shows a dialog that leads to system settings. The permission request uses code 25, and
 * onStart checks that same code: a grant saves the setting, selects the row and refreshes
 * LockScreenManager.
 */
package app.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import audioplayer.free.music.player.R;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.audio.control.LockScreenManager;
import app.event.LockScreenChangedEvent;
import app.permission.LockScreenController;
import app.permission.LockScreenPermission;
import app.permission.LockScreenStatus;
import app.permission.PermissionCallback;
import app.dialog.ActionTracker;
import app.popup.AlertDialogBuilder;
import app.popup.ListDialog;
import app.util.BitFlags;
import app.util.BluetoothUtil;
import app.util.ClickUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

public class LockScreenPreferences extends PreferencePage implements View.OnClickListener {
    private final LockScreenController lockManager = LockScreenController.getInstance();
    private PreferenceItemView lockScreen;
    private PreferenceItemView lockTimeFormat;
    private PreferenceItemView lockBackground;

    public LockScreenPreferences(BaseActivity activity) {
        super(activity);
        lockScreen = activity.findViewById(R.id.preference_lock_screen);
        // The switch's initial value is on when Bluetooth is not enabled.
        lockScreen.setDefaultValue(!BluetoothUtil.isBluetoothEnabled());
        lockScreen.setOnClickListener(this);
        lockTimeFormat = activity.findViewById(R.id.preference_lock_time_format);
        lockTimeFormat.setOnClickListener(this);
        updateTimeFormatSummary();
        lockBackground = activity.findViewById(R.id.preference_lock_background);
        lockBackground.setOnClickListener(this);
        updateLockBackgroundSummary();
    }

    /**
     * Reads key "lock_background" with default 0: 0 shows the theme text, any other value the
     * artwork text. The background dialog writes the same key.
     */
    private void updateLockBackgroundSummary() {
        if (MusicPreferences.getInstance().getInt("lock_background", 0) == 0) {
            lockBackground.setTips(activity.getString(R.string.lock_screen_theme));
        } else {
            lockBackground.setTips(activity.getString(R.string.lock_screen_artwork));
        }
    }

    /**
     * The stored format is used directly as an index into time_format_array, so it must stay
     * within that array's bounds.
     */
    private void updateTimeFormatSummary() {
        int value = MusicPreferences.getInstance().getLockTimeFormat();
        String[] array = activity.getResources().getStringArray(R.array.time_format_array);
        lockTimeFormat.setTips(array[value]);
    }

    /**
     * Pressing the positive button opens the system setting matching the status and clears the
     * lock-permission flag. Clearing the flag means the check before this dialog skips it on later
     * enables.
     */
    private void showPermissionDialog(LockScreenStatus status) {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_lock_screen, status.getName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lockManager.openSetting(activity, status);
                MusicPreferences.getInstance().setLockPermission(false);
                ActionTracker.track();
            }
        };
        AlertDialogBuilder.show(activity, builder);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LockScreenChangedEvent) {
            // A lock-screen change reported elsewhere only marks the row as selected here; the
            // stored value is not touched.
            lockScreen.setSelected(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Code 25 matches the request started from the lock-screen row. When that request ends in
        // a grant, this completes the enable the click deferred: it saves the setting, selects the
        // row and refreshes the lock screen.
        LockScreenPermission.checkPermission(activity, 25, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    MusicPreferences.getInstance().setLockScreen(true);
                    lockScreen.setSelected(true);
                    LockScreenManager.getInstance().update();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_lock_time_format) {
            if (ClickUtil.isAvailable()) {
                List<String> items = new ArrayList<>(2);
                items.add(activity.getString(R.string.time_format_auto));
                items.add(activity.getString(R.string.time_format_12));
                items.add(activity.getString(R.string.time_format_24));
                ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
                builder.items = items;
                // The dialog lists "auto" first, while the stored index keeps it last.
                builder.checkedIndex = (MusicPreferences.getInstance().getLockTimeFormat() + 1) % 3;
                builder.onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        ActionTracker.track();
                        // Reverses the shift used for the checked index. Position 0 ("auto")
                        // stores 2, position 1 stores 0, and position 2 stores 1. For example, a
                        // stored 2 is pre-checked at (2+1)%3 = 0, and tapping position 0 stores
                        // (0+2)%3 = 2 again.
                        int value = (position + 2) % 3;
                        MusicPreferences.getInstance().setLockTimeFormat(value);
                        updateTimeFormatSummary();
                    }
                };
                ListDialog.show(activity, builder);
            }
        } else if (v.getId() == R.id.preference_lock_screen) {
            boolean oldValue = MusicPreferences.getInstance().isLockScreen();
            boolean newValue = !oldValue;
            // The permission checks run only when the switch goes from off to on; turning it off
            // is saved at once.
            if (!oldValue) {
                LockScreenStatus status = lockManager.getStatus(activity, 4);
                // A state of 0 or a null name means nothing stands in the way, so the setting is
                // saved without a prompt.
                if (status.getState() != 0 && status.getName() != null) {
                    // With state 1 and bit 2 set, a runtime request is started and the method
                    // returns without saving. onStart's callback finishes the enable if the
                    // request is granted.
                    if (status.getState() == 1 && BitFlags.hasBit(status.getFlags(), 2)) {
                        LockScreenPermission.requestPermission(activity, activity.getString(R.string.permission_lock_screen, status.getName()), 25);
                        return;
                    } else if (MusicPreferences.getInstance().isLockPermission() && ClickUtil.isAvailable()) {
                        // The settings dialog is only advice: the code below still turns the lock
                        // screen on while it shows.
                        showPermissionDialog(status);
                    }
                }
            }
            // The stored value, the row and LockScreenManager are updated together, so the screen
            // follows the new value at once.
            MusicPreferences.getInstance().setLockScreen(newValue);
            lockScreen.setSelected(newValue);
            LockScreenManager.getInstance().update();
        } else if (v.getId() == R.id.preference_lock_background) {
            if (ClickUtil.isAvailable()) {
                List<String> items = new ArrayList<>(2);
                items.add(activity.getString(R.string.lock_screen_theme));
                items.add(activity.getString(R.string.lock_screen_artwork));
                ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
                builder.items = items;
                // The list position is the stored value: 0 for theme and 1 for artwork, matching
                // the summary's 0 test.
                builder.checkedIndex = MusicPreferences.getInstance().getInt("lock_background", 0);
                builder.onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        ActionTracker.track();
                        MusicPreferences.getInstance().putInt("lock_background", position);
                        updateLockBackgroundSummary();
                    }
                };
                ListDialog.show(activity, builder);
            }
        }
    }

}
