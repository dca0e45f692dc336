/*
 * Keeps two 0–100 sliders in step with TempoManager's state and feeds the user's changes back
 * through AudioController. The view is loaded with the current tempo through onDataChanged, the
 * same callback that playback events use later. Drags call apply, which turns the slider fraction
 * into a rate with TempoManager.toValue and saves only when the slider is released. Reset sends
 * speed and pitch of 1x, saved.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.view.SeekBar;

import java.util.Locale;

import app.audio.control.AudioController;
import app.audio.control.TempoManager;
import app.dialog.MusicDialogFragment;

/**
 * Bottom sheet with a speed and a pitch slider (half to double the normal rate, normal in the
 * middle) and a reset button. Dragging changes the sound at once; the value is saved when the
 * slider is let go.
 */
public class TempoDialog extends MusicDialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Slider resolution: event fractions are multiplied by this, so fraction 0.5 becomes progress
     * 50.
     */
    private static final int STEPS = 100;

    private SeekBar speedSeek;
    private SeekBar pitchSeek;
    private TextView speedText;
    private TextView pitchText;

    public static TempoDialog newInstance() {
        return new TempoDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tempo, null);
        speedSeek = root.findViewById(R.id.tempo_speed_seek);
        pitchSeek = root.findViewById(R.id.tempo_pitch_seek);
        speedText = root.findViewById(R.id.tempo_speed_value);
        pitchText = root.findViewById(R.id.tempo_pitch_value);
        speedSeek.setMax(STEPS);
        pitchSeek.setMax(STEPS);
        speedSeek.setOnSeekBarChangeListener(this);
        pitchSeek.setOnSeekBarChangeListener(this);
        root.findViewById(R.id.tempo_reset).setOnClickListener(this);
        onDataChanged(TempoManager.getCurrentTempo());
        return root;
    }

    @Override
    public void onDataChanged(Object obj) {
        if (obj instanceof TempoManager.TempoChangeEvent && speedSeek != null) {
            TempoManager.TempoChangeEvent event = (TempoManager.TempoChangeEvent) obj;
            // Event values are slider fractions, so speed 0.5 gives progress 50, while the label
            // shows the converted rate. These setProgress calls are not user input, so the
            // fromUser check in onProgressChanged keeps them from calling apply again.
            speedSeek.setProgress(Math.round(event.getSpeed() * STEPS));
            pitchSeek.setProgress(Math.round(event.getPitch() * STEPS));
            speedText.setText(format(TempoManager.toValue(event.getSpeed())));
            pitchText.setText(format(TempoManager.toValue(event.getPitch())));
        }
    }

    private static String format(float value) {
        // Locale.US keeps the decimal point a dot, as in "1.25x", whatever the device language.
        return String.format(Locale.US, "%.2fx", value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Changes the sound without saving while the finger moves.
            apply(seekBar, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The sheet must not follow the finger while a slider does.
        setDraggable(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDraggable(true);
        // The release saves the final position.
        apply(seekBar, true);
    }

    private void apply(SeekBar seekBar, boolean save) {
        // Progress 75 gives toValue(0.75f); the slider that fired decides whether speed or pitch
        // changes.
        float value = TempoManager.toValue((float) seekBar.getProgress() / STEPS);
        if (seekBar == speedSeek) {
            AudioController.getInstance().setSpeed(value, save);
        } else {
            AudioController.getInstance().setPitch(value, save);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tempo_reset) {
            // These are rates, not slider fractions, so 1f is normal speed; it goes straight to
            // AudioController without toValue and is saved.
            AudioController.getInstance().setSpeed(1f, true);
            AudioController.getInstance().setPitch(1f, true);
        }
    }
}
