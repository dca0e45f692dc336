/*
 * Maps a 0–30 slider onto the preamp range by offsetting it with MAX_DB, and shows the signed dB
 * value as the thumb moves. Nothing is written while dragging. OK stores the offset value and asks
 * AudioController to reapply replay gain to the items that match the stored mode; either button
 * closes the dialog. The seek bar's colours come from the theme through applyThemeAttr.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.view.SeekBar;

import app.ads2.MusicPreferences;
import app.audio.AudioItem;
import app.audio.control.AudioController;
import app.dialog.ActivityThemedDialog;
import app.theme.Theme;
import app.util.DrawableUtil;

/**
 * Sets the replay gain preamp, the gain in dB (-15 to +15) added on top of the songs' replay gain.
 * It is stored under "replay_gain_preamp" when OK is pressed, and applied to the playing song.
 */
public class ReplayGainPreampDialog extends ActivityThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int MAX_DB = 15;

    private SeekBar seekBar;
    private TextView valueText;

    public static ReplayGainPreampDialog newInstance() {
        return new ReplayGainPreampDialog();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object attr, View view) {
        // Handles the view tagged "dialogSeekBar" and returns true to mark it done; any other tag
        // falls through to the parent.
        if ("dialogSeekBar".equals(attr)) {
            SeekBar bar = (SeekBar) view;
            bar.setThumbColor(theme.getThemeColor());
            bar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getBackgroundColor(), theme.getThemeColor(), 4));
            return true;
        }
        return super.applyThemeAttr(theme, attr, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        valueText = root.findViewById(R.id.replay_gain_preamp_value);
        seekBar = root.findViewById(R.id.replay_gain_preamp_seek);
        seekBar.setMax(MAX_DB * 2);
        seekBar.setOnSeekBarChangeListener(this);
        // A stored -4 dB becomes progress 11. The listener is already set, and showValue runs
        // afterwards anyway, so the label is filled whether or not setProgress reports a change.
        seekBar.setProgress(MusicPreferences.getInstance().getInt("replay_gain_preamp", 0) + MAX_DB);
        showValue(seekBar.getProgress());
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return root;
    }

    /** Progress 0 is -15 dB, the middle 0 dB; e.g. progress 18 shows "+3 dB". */
    private void showValue(int progress) {
        int db = progress - MAX_DB;
        // Only positive values get a "+"; negatives carry their own minus sign, and zero reads "0
        // dB".
        valueText.setText((db > 0 ? "+" : "") + db + " dB");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // Progress 11 is stored as -4; the mode defaults to 0 when none was saved.
            MusicPreferences.getInstance().putInt("replay_gain_preamp", seekBar.getProgress() - MAX_DB);
            int mode = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
            AudioController.getInstance().applyReplayGain(item -> ((AudioItem) item).isReplayGainMode(mode), false);
        }
        // Cancel reaches this line too and leaves the stored value as it was.
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
