/*
 * Sleep-timer screen. savedMinutes keeps the timer value at open, clicks change selectedMinutes,
 * and updateSelection mirrors that value onto the check marks. The timer is started only when
 * leaving through onBackPressed, and only if the selection changed. The screen also edits two
 * timer preferences: what happens after the timer, and the timer-after-play flag. It listens to
 * PlayerManager from initView until onDestroy, so a timer event with action 2 resets the
 * selection; skipNextEvent swallows the one event caused by this screen's own notifyTimerChanged
 * call.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.dialog2.SleepTimerDialog;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.ads2.ToolbarTint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.audio.control.AudioController;
import app.audio.control.PlayerManager;

import app.dialog.ActionTracker;
import app.popup.ListDialog;

import timer.PlayerStopAction;

import app.util.PermissionUtil;
import app.util.StatusBarUtil;

public class ActivitySleep extends BaseActivity implements View.OnClickListener, PlayerManager.PlayerListener {

    /**
     * Timer minutes read from PlayerManager at open. onBackPressed compares the selection against
     * it.
     */
    private int savedMinutes;

    /**
     * 0 means the close option. It becomes -1 after a timer event with action 2, and any value
     * other than 0, 10, 20, 30, 60 or 90 counts as a custom time.
     */
    private int selectedMinutes;

    private ImageView checkClose;

    private ImageView check10;

    private ImageView check20;

    private ImageView check30;

    private ImageView check60;

    private ImageView check90;

    private ImageView checkCustom;

    private TextView operationText;

    private ImageView operationCheck;

    private TextView customTimeText;

    /**
     * Set just before notifyTimerChanged so that the next updateSleepTimer call, the one that
     * notification produces, is ignored.
     */
    private boolean skipNextEvent;

    /**
     * Clears every mark and hides the custom text, so that after updateSelection exactly one
     * option is shown as selected.
     */
    private void resetSelection() {
        checkClose.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        checkCustom.setSelected(false);
        customTimeText.setVisibility(View.INVISIBLE);
    }

    private void updateSelection() {
        resetSelection();
        // Values of 0 or below, including the -1 set by a timer event, show the close option.
        if (selectedMinutes <= 0) {
            checkClose.setSelected(true);
        } else if (selectedMinutes == 10) {
            check10.setSelected(true);
        } else if (selectedMinutes == 20) {
            check20.setSelected(true);
        } else if (selectedMinutes == 30) {
            check30.setSelected(true);
        } else if (selectedMinutes == 60) {
            check60.setSelected(true);
        } else if (selectedMinutes == 90) {
            check90.setSelected(true);
        } else {
            // A custom value is split into hours and minutes, and zero parts are left out. For
            // example, 125 gives h=2, m=5, which reads "2 hours 5 mins"; 120 reads "2 hours" with
            // no trailing space; 45 reads "45 mins".
            checkCustom.setSelected(true);
            customTimeText.setVisibility(View.VISIBLE);
            int h = selectedMinutes / 60;
            int m = selectedMinutes % 60;
            StringBuilder builder = new StringBuilder();
            if (h > 0) {
                builder.append(h);
                builder.append(" ");
                builder.append(getString(h == 1 ? R.string.hour : R.string.hours));
                if (m > 0) {
                    builder.append(" ");
                }
            }
            if (m > 0) {
                builder.append(m);
                builder.append(" ");
                builder.append(getString(m == 1 ? R.string.min : R.string.mins));
            }
            customTimeText.setText(builder.toString());
        }
    }

    private void updateOperationText() {
        // Operation 0 means stop playing; any other stored value is shown as exit player.
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            operationText.setText(R.string.sleep_stop_playing);
        } else {
            operationText.setText(R.string.sleep_exit_player);
        }
    }

    private void showStopOptions() {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));
        ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(this, null, items);
        // The list positions 0 and 1 are stored directly as the operation value, matching the
        // check in updateOperationText.
        builder.checkedIndex = MusicPreferences.getInstance().getAfterTimerOperation();
        builder.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActionTracker.track();
                MusicPreferences.getInstance().setAfterTimerOperation(position);
                updateOperationText();
                skipNextEvent = true;
                PlayerManager.getInstance().notifyTimerChanged();
            }
        };
        ListDialog.show(this, builder);
    }

    /**
     * Only changes the selection shown on screen; the timer itself is started later in
     * onBackPressed.
     */
    public void setMinutes(int minutes) {
        selectedMinutes = minutes;
        updateSelection();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarTint.tint(toolbar);

        // selectedMinutes starts equal to savedMinutes, so leaving without changes does not
        // restart the timer.
        savedMinutes = PlayerManager.getInstance().getSleepMinutes();
        selectedMinutes = savedMinutes;

        View close = findViewById(R.id.sleep_item_close);
        checkClose = (ImageView) close.findViewById(R.id.sleep_item_close_check);
        close.setOnClickListener(this);

        View minutes10 = findViewById(R.id.sleep_item_10);
        check10 = (ImageView) minutes10.findViewById(R.id.sleep_item_10_check);
        minutes10.setOnClickListener(this);

        View minutes20 = findViewById(R.id.sleep_item_20);
        check20 = (ImageView) minutes20.findViewById(R.id.sleep_item_20_check);
        minutes20.setOnClickListener(this);

        View minutes30 = findViewById(R.id.sleep_item_30);
        check30 = (ImageView) minutes30.findViewById(R.id.sleep_item_30_check);
        minutes30.setOnClickListener(this);

        View minutes60 = findViewById(R.id.sleep_item_60);
        check60 = (ImageView) minutes60.findViewById(R.id.sleep_item_60_check);
        minutes60.setOnClickListener(this);

        View minutes90 = findViewById(R.id.sleep_item_90);
        check90 = (ImageView) minutes90.findViewById(R.id.sleep_item_90_check);
        minutes90.setOnClickListener(this);

        View custom = findViewById(R.id.sleep_item_custom);
        checkCustom = (ImageView) custom.findViewById(R.id.sleep_item_custom_check);
        custom.setOnClickListener(this);
        customTimeText = (TextView) custom.findViewById(R.id.sleep_item_custom_time);

        updateSelection();

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = (TextView) findViewById(R.id.sleep_item_operation_text);
        operationCheck = (ImageView) findViewById(com.google.android.material.R.id.checkbox);
        updateOperationText();
        // The check mark reflects the stored timer-after-play preference.
        operationCheck.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());

        // Paired with removeListener in onDestroy.
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    public void onBackPressed() {
        // The toolbar's back arrow also routes through here. For example, saved 30 and selected 30
        // makes no call; saved 30 and selected 10 starts a 10-minute timer. A -1 selection from a
        // timer event never starts one, and choosing close (0) after a saved timer calls
        // startTimer with 0.
        if (selectedMinutes >= 0 && selectedMinutes != savedMinutes) {
            PlayerManager.getInstance().startTimer(this, selectedMinutes, TimeUnit.MINUTES, new PlayerStopAction());
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_item_close:
                selectedMinutes = 0;
                updateSelection();
                break;
            case R.id.sleep_item_10:
                selectedMinutes = 10;
                updateSelection();
                break;
            case R.id.sleep_item_20:
                selectedMinutes = 20;
                updateSelection();
                break;
            case R.id.sleep_item_30:
                selectedMinutes = 30;
                updateSelection();
                break;
            case R.id.sleep_item_60:
                selectedMinutes = 60;
                updateSelection();
                break;
            case R.id.sleep_item_90:
                selectedMinutes = 90;
                updateSelection();
                break;
            case R.id.sleep_item_custom:
                // The dialog opens on the current selection split into hours and minutes. For
                // example, 75 opens as 1 hour and 15 minutes.
                if (PermissionUtil.hasPermission()) {
                    int hour = selectedMinutes / 60;
                    int minutes = selectedMinutes % 60;
                    SleepTimerDialog.newInstance(hour, minutes).show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.sleep_item_operation_1:
                if (PermissionUtil.hasPermission()) {
                    showStopOptions();
                }
                break;
            case R.id.sleep_item_operation_2:
                // Toggles the check mark and the preference together. Switching it off also
                // cancels the sleep timer through AudioController.
                boolean isSelected = operationCheck.isSelected();
                operationCheck.setSelected(!isSelected);
                MusicPreferences.getInstance().setTimerAfterPlay(!isSelected);
                if (isSelected) {
                    AudioController.getInstance().cancelSleepTimer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void updateSleepTimer(int action, long time) {
        if (skipNextEvent) {
            skipNextEvent = false;
            return;
        }
        switch (action) {
            case 2: {
                selectedMinutes = -1;
                updateSelection();
                break;
            }
            default:
                break;
        }
    }

}
