/*
 * Lets the user pick a shake sensitivity on a seek bar, stored as a fraction of the bar's maximum.
 * onCreateView seeds the bar from MusicPreferences. Plus and minus step it by one within 0 to max,
 * and reset moves it to the middle. Only OK commits the level through applyLevel and then
 * dismisses, so leaving any other way keeps the stored level.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.ShakeController;

import app.dialog.ActivityThemedDialog;

import com.prisario.music.view.SeekBar;

import app.ads2.MusicPreferences;

import app.theme.Theme;

import app.util.DrawableUtil;
import app.util.ViewUtil;

public class ShakeLevelDialog extends ActivityThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView levelText;
    private SeekBar seekBar;

    /**
     * Empty marker event broadcast after a level is committed, so listeners must read the new
     * level themselves.
     */
    public static class ShakeLevelChangedEvent {
    }

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object attr, View view) {
        // Both theme keys return true even when the view is not the expected type, so the base
        // class never handles them.
        if ("dialogImageThemeButton".equals(attr)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtil.setBackground(view,
                        DrawableUtil.createRippleDrawable(0, theme.getBackgroundColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(attr)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(
                        theme.getBackgroundColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
        return super.applyThemeAttr(theme, attr, view);
    }

    /**
     * Saves the level to preferences, gives the same value to ShakeController and then notifies
     * listeners, so the preference and the controller always match after a commit.
     */
    private void applyLevel(float level) {
        MusicPreferences.getInstance().setShakeLevel(level);
        ShakeController.getInstance().setLevel(level);
        AudioController.getInstance().dispatchEvent(new ShakeLevelChangedEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shake_level_plus: {
                int next = Math.min(seekBar.getMax(), seekBar.getProgress() + 1);
                seekBar.setProgressAnimated(next, false);
                break;
            }
            case R.id.shake_level_minus: {
                int prev = Math.max(0, seekBar.getProgress() - 1);
                seekBar.setProgressAnimated(prev, false);
                break;
            }
            case R.id.dialog_button_ok:
                // Progress over max gives the fraction: progress 3 with max 10 stores 0.3.
                applyLevel(seekBar.getProgress() / (float) seekBar.getMax());
                dismiss();
                break;
            case R.id.dialog_button_reset:
                // Half of max, truncated by the cast, so max 9 resets to 4.
                seekBar.setProgressAnimated((int) (seekBar.getMax() * 0.5f), false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.dialog_shake_level, null);
        levelText = root.findViewById(R.id.shake_level_number);
        seekBar = root.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        float level = MusicPreferences.getInstance().getShakeLevel();
        // The stored fraction times max, truncated by the cast: 0.35 with max 10 gives 3, so a
        // saved fraction can come back slightly lower.
        seekBar.setProgressAnimated((int) (level * seekBar.getMax()), false);
        root.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        root.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return root;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows progress plus one, so it runs from 1 to max+1 while the stored fraction
        // starts at 0.
        levelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
