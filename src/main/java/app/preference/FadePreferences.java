/*
 * Drives the playback fade section: a volume-fade toggle, a fade-duration seek bar, and gapless
 * playback and cross-fade toggles that exclude each other. Toggle changes arrive in
 * onPreferenceChanged and go to AudioController's player settings. The seek bar's duration goes
 * there too, but only for user drags. The duration layout is shown only while cross-fade is off,
 * and this is checked again after every change to either exclusive toggle.
 */
package app.preference;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.theme.Theme;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;

import app.ads2.MusicPreferences;

/**
 * 播放设置
 */
public class FadePreferences extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, SeekBar.OnSeekBarChangeListener {
    private final ScrollView settingScrollView;
    private final View fadeSeekLayout;
    private final TextView fadeSeekText;
    private final SeekBar fadeSeekBar;
    /**
     * Localised unit appended to the seconds number beside the seek bar.
     */
    private final String secondsSuffix;
    private final PreferenceItemView gaplessPlayback;
    private final PreferenceItemView crossFade;

    public FadePreferences(BaseActivity activity) {
        super(activity);
        //音量淡化
        PreferenceItemView volumeFade = activity.findViewById(R.id.preference_volume_fade);
        volumeFade.setOnPreferenceChangedListener(this);
        secondsSuffix = activity.getString(R.string.seconds);
        fadeSeekLayout = activity.findViewById(R.id.preference_fade_seek_layout);
        fadeSeekText = activity.findViewById(R.id.preference_fade_seek_text);
        fadeSeekBar = activity.findViewById(R.id.preference_fade_seek_bar);
        // Progress 0..11 maps to 1..12 seconds. The start value is the stored milliseconds / 1000
        // - 1. Example: the default 6000 gives progress 5, shown as 6 seconds; integer division
        // turns 6500 into 5 as well.
        fadeSeekBar.setMax(11);
        fadeSeekBar.setOnSeekBarChangeListener(this);
        // This initial setProgress writes nothing back to the settings, because onProgressChanged
        // persists only when fromUser is true.
        fadeSeekBar.setProgress(MusicPreferences.getInstance().getInt("fade_duration", 6000) / 1000 - 1);

        gaplessPlayback = activity.findViewById(R.id.preference_gapless_playback);
        // Gapless playback defaults to unselected.
        gaplessPlayback.setDefaultValue(false);
        gaplessPlayback.setOnPreferenceChangedListener(this);
        crossFade = activity.findViewById(R.id.preference_cross_fade);
        crossFade.setOnPreferenceChangedListener(this);
        //十字交叉淡化
        ViewUtil.setVisible(fadeSeekLayout, !crossFade.isSelected());
        settingScrollView = activity.findViewById(R.id.setting_scroll_view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 0 shows 1 second and stores 1000 ms; progress 11 shows 12 seconds and
        // stores 12000 ms.
        int time = progress + 1;
        fadeSeekText.setText(time + secondsSuffix);
        if (fromUser) {
            AudioController.getInstance().getPlayerSettings().setFadeDuration(time * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the enclosing scroll view from taking over the drag while the thumb moves;
        // onStopTrackingTouch releases it.
        settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        if (itemView.getId() == R.id.preference_volume_fade) {
            AudioController.getInstance().getPlayerSettings().setVolumeFade(newState);
        } else if (itemView.getId() == R.id.preference_gapless_playback) {
            AudioController.getInstance().getPlayerSettings().setGaplessPlayback(newState);
            // Any gapless change clears cross-fade without firing its listener, even when newState
            // is false, so both are never selected together.
            crossFade.setSelectedSilently(false);
            // Visibility is computed again because cross-fade was just cleared.
            ViewUtil.setVisible(fadeSeekLayout, !crossFade.isSelected());
        } else if (itemView.getId() == R.id.preference_cross_fade) {
            AudioController.getInstance().getPlayerSettings().setCrossFade(newState);
            // Likewise, any cross-fade change silently clears gapless playback.
            gaplessPlayback.setSelectedSilently(false);
            ViewUtil.setVisible(fadeSeekLayout, !crossFade.isSelected());
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        fadeSeekBar.setThumbColor(theme.getThemeColor());
        // Thumb and progress use the theme colour. The track colour differs between light and dark
        // themes, and 16 dp is converted to pixels for the drawable.
        fadeSeekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isLight() ? 0x1a000000 : 0x26ffffff,
                theme.getThemeColor(), DensityUtil.dp2px(activity, 16f)));
    }

}
