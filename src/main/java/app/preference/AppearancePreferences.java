/*
 * Builds the appearance settings page: it wires the shuffle, page-effect, accent-colour,
 * subscription, feedback and lock-style rows to click handling, and the dark-mode switch to a
 * theme change. Most rows open a dialog or another activity. The lock-style choice is written to
 * MusicPreferences and read back into the row's summary. Turning dark mode on or off builds a new
 * theme that keeps the current picture settings, prepares its bitmaps on the IO executor and then
 * installs it through ThemeManager. Shuffle changes arrive later through onEvent.
 */
package app.preference;

import android.view.View;

import audioplayer.free.music.player.R;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.dialog.MusicThemeListener;
import app.dialog2.AccentColorDialog;
import app.dialog2.PageEffectDialog;
import app.dialog2.ShuffleSettingDialog;
import app.dialog.ActionTracker;
import app.popup.ListDialog;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.thread.ThreadPools;
import app.util.ClickUtil;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SubscriptionManagerActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class AppearancePreferences extends PreferencePage implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    /**
     * Kept as fields because later callbacks update them: onEvent marks the shuffle row, and the
     * lock-style dialog rewrites this row's summary.
     */
    private final PreferenceItemView shuffleButton;
    private final PreferenceItemView lockStyle;

    public AppearancePreferences(BaseActivity activity) {
        super(activity);

        shuffleButton = activity.findViewById(R.id.preference_shuffle_button);
        shuffleButton.setOnClickListener(this);
        activity.findViewById(R.id.preference_page_effect).setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        activity.findViewById(R.id.preference_manage_subscribe).setOnClickListener(this);
        PreferenceItemView itemView = activity.findViewById(R.id.preference_dark_mode);
        itemView.setOnPreferenceChangedListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);

        lockStyle = activity.findViewById(R.id.preference_lock_style);
        lockStyle.setOnClickListener(this);
        // Fills the lock-style summary at once, so the row shows the stored value before any
        // click.
        updateLockStyleSummary();
    }

    /**
     * Stored value 0 shows the full-screen text; any other value, including an out-of-range one,
     * shows the partial-screen text.
     */
    private void updateLockStyleSummary() {
        int value = MusicPreferences.getInstance().getLockStyle();
        if (value == 0) {
            lockStyle.setTips(activity.getString(R.string.full_screen_artwork));
        } else {
            lockStyle.setTips(activity.getString(R.string.partial_screen_artwork));
        }
    }

    /**
     * The list position doubles as the stored value: 0 is full-screen and 1 is partial. The
     * current value is pre-checked, and picking an item saves it and refreshes the summary.
     */
    private void showLockStyleDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.full_screen_artwork));
        items.add(activity.getString(R.string.partial_screen_artwork));
        ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
        builder.items = items;
        builder.checkedIndex = MusicPreferences.getInstance().getLockStyle();
        builder.onItemClickListener = (parent, view, position, id) -> {
            ActionTracker.track();
            MusicPreferences.getInstance().setLockStyle(position);
            updateLockStyleSummary();
        };
        ListDialog.show(activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isOn) {
        // The current theme is cast to PictureColorTheme, so the switch assumes that type. Its
        // position, index and path are copied so the new day or night theme keeps the same
        // picture.
        PictureColorTheme oldTheme = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        PictureColorTheme newTheme = null;
        if (isOn) {
            newTheme = new NightColorTheme();
        } else {
            newTheme = new PictureColorTheme();
        }
        newTheme.setPosition(oldTheme.getPosition());
        newTheme.setIndex(oldTheme.getIndex());
        newTheme.setPath(oldTheme.getPath());
        PictureColorTheme finalTheme = newTheme;
        // Preparing bitmaps runs on the IO executor. The theme is installed from that thread once
        // preparation finishes.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If the new theme's bitmaps cannot be prepared, the default theme is prepared and
                // installed instead, so a theme is set either way.
                if (!finalTheme.prepareBitmaps(activity)) {
                    Theme colorTheme = ThemeManager.getInstance().getDefaultTheme();
                    colorTheme.prepareBitmaps(activity);
                    ThemeManager.getInstance().setTheme(colorTheme);
                } else {
                    ThemeManager.getInstance().setTheme(finalTheme);
                }
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        // A shuffle change marks the shuffle row as selected and asks every MainActivity among the
        // audio controller's listeners to refresh its layout.
        if (event instanceof ShuffleSettingDialog.ShuffleChangedEvent) {
            shuffleButton.setSelected(true);
            for (MusicThemeListener listener : (List<MusicThemeListener>) AudioController.getInstance().getListeners()) {
                if (listener instanceof MainActivity) {
                    ((MainActivity) listener).refreshLayout();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dialog rows are guarded by ClickUtil.isAvailable, so rapid repeated taps open at most
        // one dialog. The subscription and feedback rows start their activities without that
        // guard.
        if (v.getId() == R.id.preference_page_effect) {
            if (ClickUtil.isAvailable()) {
                PageEffectDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_shuffle_button) {
            if (ClickUtil.isAvailable()) {
                ShuffleSettingDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_accent_color) {
            if (ClickUtil.isAvailable()) {
                new AccentColorDialog().show(activity.getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_manage_subscribe) {
            AndroidUtil.start(activity, SubscriptionManagerActivity.class);
        } else if (v.getId() == R.id.preference_feedback) {
            ActivityFeedback.launch(activity);
        } else if (v.getId() == R.id.preference_lock_style) {
            if (ClickUtil.isAvailable()) {
                showLockStyleDialog();
            }
        }
    }
}
