/*
 * Lyric settings sheet covering text size (seek bar plus minus and plus buttons), auto scroll,
 * alignment, typeface, the desktop lyric toggle and an entry to timing adjustment. Each change is
 * written to MusicPreferences first and then announced through AudioController as a
 * LyricSettingEvent, with the one set flag naming the changed setting. The view helpers check
 * their fields for null and skip their work until onCreateContentView has assigned them. The
 * dialog registers with DeskLyricManager while building its view and unregisters in onDestroy.
 * Enabling desktop lyrics may need a permission request, whose result is picked up in onResume.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.event.LyricSettingEvent;

import app.theme.CollectionUtil;
import app.theme.Theme;

import app.dialog.MusicDialogFragment;

import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.lyric.LyricSearchResult;

import app.ads2.MusicPreferences;

import app.permission.LockScreenPermission;
import app.permission.PermissionCallback;

import app.desklyric.DeskLyricManager;

import app.widget.SingleChoiceBinder;

public class LyricSettingDialog extends MusicDialogFragment implements ColorSelectView.OnColorSelectListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, DeskLyricManager.DeskLyricListener {
    /**
     * Holds progress 0..8, which maps to text sizes 14..22 by adding 14.
     */
    private SeekBar seekBar;
    /**
     * Desktop lyric toggle; its selected state is set from preferences when the view is built and
     * later by setDeskSelected, never inside onClick itself.
     */
    private View deskLyricSelect;
    private TextView adjustText;
    /**
     * Inflated layout, null until onCreateContentView runs; setTimestampErrorMode needs it to find
     * the two rows it switches.
     */
    private View rootView;

    /**
     * Returns true only for a non-null result whose status is 0 (timed lyrics). If this dialog is
     * showing under its tag, it switches between the auto scroll row and the timing adjust row.
     */
    public static boolean refreshTimestampError(BaseActivity activity, LyricSearchResult lyricSearchResult) {
        boolean timed = lyricSearchResult != null && lyricSearchResult.getState() == 0;
        // The lookup uses the same tag that showLyricSetting passes to show, so only a dialog
        // opened through that method is found here.
        LyricSettingDialog lyricSettingDialog = (LyricSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (lyricSettingDialog != null) {
            lyricSettingDialog.setTimestampErrorMode(timed);
        }
        return timed;
    }

    /**
     * Shows exactly one of the two rows: timed lyrics get the adjust row, untimed ones get the
     * auto scroll toggle. Before the view is inflated it does nothing.
     */
    private void setTimestampErrorMode(boolean timed) {
        if (this.rootView != null) {
            ViewUtil.setVisible(this.rootView.findViewById(R.id.lyric_auto_scroll_layout), !timed);
            ViewUtil.setVisible(this.rootView.findViewById(R.id.lyric_adjust_settings), timed);
        }
    }

    /**
     * Turns a millisecond offset into seconds: 0 shows the normal-timing string, -500 shows -0.5s
     * with the sign coming from the float itself, and 1500 shows +1.5s with the plus added by
     * hand.
     */
    private void updateAdjustText(int offset) {
        if (this.adjustText != null) {
            if (offset == 0) {
                this.adjustText.setText(R.string.lrc_time_normal);
            } else if (offset < 0) {
                this.adjustText.setText((((float) offset) / 1000.0f) + "s");
            } else {
                this.adjustText.setText("+" + (((float) offset) / 1000.0f) + "s");
            }
        }
    }

    /**
     * Writes the size and fires a size-only event just when it differs from the stored value, so
     * taps that land on the same size send nothing.
     */
    private static void saveLyricSize(int size) {
        if (size != MusicPreferences.getInstance().getLyricTextSize()) {
            MusicPreferences.getInstance().setLyricTextSize(size);
            AudioController.getInstance().dispatchEvent(new LyricSettingEvent(true, false, false, false, false));
        }
    }

    /**
     * errorTimestamp is stored under TimestampError and read back in onCreateContentView to pick
     * which row shows first.
     */
    public static void showLyricSetting(BaseActivity activity, boolean errorTimestamp) {
        LyricSettingDialog dialog = new LyricSettingDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("TimestampError", errorTimestamp);
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        updateAdjustText(music.getLyricOffset());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            saveLyricSize(progress + 14);
        }
    }

    @Override
    public void onColorSelected(int color) {
        MusicPreferences.getInstance().setLyricColor(color);
        AudioController.getInstance().dispatchEvent(new LyricSettingEvent(false, true, false, false, false));
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        if ("lyricSettingsSeek".equals(obj)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getStrokeColor(), theme.getThemeColor(), 8));
            seekBar.setThumbColor(theme.getThemeColor());
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(
                    CollectionUtil.getUncheckedColor(theme.getThemeColor()),
                    theme.getThemeColor(),
                    CollectionUtil.getDisabledColor(theme.getThemeColor())));
            return true;
        } else if ("alignButton".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(
                    CollectionUtil.getUncheckedColor(theme.getThemeColor()),
                    theme.getThemeColor(),
                    CollectionUtil.getDisabledColor(theme.getThemeColor())));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getStrokeColor()));
            return true;
        } else if ("typefaceButton".equals(obj)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(
                    CollectionUtil.getUncheckedColor(theme.getThemeColor()),
                    theme.getThemeColor(),
                    CollectionUtil.getDisabledColor(theme.getThemeColor())));
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(0, theme.getStrokeColor(), DensityUtil.dp2px(view.getContext(), 4.0f)));
            return true;
        } else if (!"dialogSizeBtn".equals(obj)) {
            return super.applyThemeAttr(theme, obj, view);
        } else {
            int sizeValue = theme.getSizeValue();
            // The second color is the same size value with its alpha set to 102 out of 255, a
            // dimmer form of the first.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(sizeValue, ColorUtils.setAlphaComponent(sizeValue, 102)));
            return true;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.dialog_lyric_setting, null);
        View sizeButton = this.rootView.findViewById(R.id.lyric_size_minus);
        ViewUtil.setPadding(sizeButton, DensityUtil.dp2px(this.activity, 8.0f));
        sizeButton.setOnClickListener(this);
        sizeButton = this.rootView.findViewById(R.id.lyric_size_plus);
        ViewUtil.setPadding(sizeButton, DensityUtil.dp2px(this.activity, 6.0f));
        sizeButton.setOnClickListener(this);
        this.seekBar = (SeekBar) this.rootView.findViewById(R.id.lyric_seek_bar);
        int lyricTextSize = MusicPreferences.getInstance().getLyricTextSize();
        // A range of 0..8 with an offset of 14 gives sizes 14..22; a stored size of 18 becomes
        // progress 4.
        this.seekBar.setMax(8);
        this.seekBar.setProgress(lyricTextSize - 14);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.rootView.findViewById(R.id.lyric_color_layout).setVisibility(View.GONE);
        this.deskLyricSelect = this.rootView.findViewById(R.id.lyric_desk_select);
        this.deskLyricSelect.setOnClickListener(this);
        SelectBox selectBox = (SelectBox) this.rootView.findViewById(R.id.lyric_auto_scroll_select);
        // Auto scroll defaults to off; the listener's last argument is written as the new value
        // and also chooses between the on and off toasts.
        selectBox.setSelected(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        selectBox.setOnSelectChangedListener((selectBox2, z, z2) -> {
            ToastUtil.show(LyricSettingDialog.this.activity, z2 ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
            MusicPreferences.getInstance().putBoolean("lyric_auto_scroll", z2);
            AudioController.getInstance().dispatchEvent(new LyricSettingEvent(false, false, true, false, false));
        });
        this.adjustText = (TextView) this.rootView.findViewById(R.id.lyric_adjust_text);
        this.rootView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        this.rootView.findViewById(R.id.lyric_feedback).setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.lyric_align_layout);
        SingleChoiceBinder singleChoiceBinder = new SingleChoiceBinder();
        // Both binders share one layout and are told apart only by their tags, so the tags must
        // match those styled in applyThemeAttr.
        singleChoiceBinder.bind(linearLayout, "alignButton");
        // Alignment defaults to index 1; picking one stores its index and fires an event with only
        // the fourth flag set.
        singleChoiceBinder.setSelected(MusicPreferences.getInstance().getInt("lyric_align", 1));
        singleChoiceBinder.setOnSelectListener((view, i) -> {
            MusicPreferences.getInstance().putInt("lyric_align", i);
            AudioController.getInstance().dispatchEvent(new LyricSettingEvent(false, false, false, true, false));
            return true;
        });
        singleChoiceBinder = new SingleChoiceBinder();
        singleChoiceBinder.bind(linearLayout, "typefaceButton");
        // Typeface defaults to index 0; picking one stores its index and fires an event with only
        // the fifth flag set.
        singleChoiceBinder.setSelected(MusicPreferences.getInstance().getInt("lyric_style", 0));
        singleChoiceBinder.setOnSelectListener((view, i) -> {
            MusicPreferences.getInstance().putInt("lyric_style", i);
            AudioController.getInstance().dispatchEvent(new LyricSettingEvent(false, false, false, false, true));
            return true;
        });
        ViewUtil.setSelected(this.deskLyricSelect, MusicPreferences.getInstance().isShowDesktopLyrics());
        // The first row shown comes from the launch argument; refreshTimestampError can switch it
        // later while the dialog stays open.
        setTimestampErrorMode(getArguments().getBoolean("TimestampError"));
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // Paired with removeListener in onDestroy.
        DeskLyricManager.getInstance().addListener(this);
        return this.rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) {
            if (!view.isSelected()) {
                // Without the permission, a request goes out with code 15; onResume checks the
                // same code and turns desktop lyrics on once it is granted.
                if (LockScreenPermission.hasPermission(getContext())) {
                    DeskLyricManager.getInstance().setEnabled(true);
                } else {
                    BMusicActivity bMusicActivity = (BMusicActivity) this.activity;
                    LockScreenPermission.requestPermission(bMusicActivity, bMusicActivity.getString(R.string.float_window_permission_tip), 15);
                }
            } else {
                DeskLyricManager.getInstance().setEnabled(false);
            }
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // Dismisses first, then opens the follow-up dialog on the host fragment manager rather
            // than on this fragment's own.
            dismiss();
            LyricAdjustDialog.newInstance().show(getHostFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_feedback) {
            dismiss();
            LyricFeedbackDialog.newInstance().show(getHostFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_size_minus) {
            // Minus moves one step down and saves the size for the new progress: from progress 3
            // it goes to 2 and saves 3 + 13 = 16. At 0 nothing happens.
            int progress = this.seekBar.getProgress();
            if (progress > 0) {
                this.seekBar.setProgress(progress - 1);
                saveLyricSize(progress + 13);
            }
        } else if (view.getId() == R.id.lyric_size_plus) {
            // Plus mirrors minus: from progress 3 it goes to 4 and saves 3 + 15 = 18. At the
            // maximum of 8 nothing happens.
            int progress = this.seekBar.getProgress();
            if (progress < this.seekBar.getMax()) {
                this.seekBar.setProgress(progress + 1);
                saveLyricSize(progress + 15);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so DeskLyricManager stops calling into this
        // dialog.
        DeskLyricManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission screen; only a granted
        // result turns desktop lyrics on, and a denial changes nothing.
        LockScreenPermission.checkPermission(this.activity, 15, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    DeskLyricManager.getInstance().setEnabled(true);
                }
            }
        });
    }

    @Override
    public void setDeskSelected(boolean selected) {
        if (this.deskLyricSelect != null) {
            ViewUtil.setSelected(this.deskLyricSelect, selected);
        }
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		setDraggable(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		setDraggable(true);
	}

	@Override
	public void onDeskLyricStateChanged(boolean z) {
    }
}
