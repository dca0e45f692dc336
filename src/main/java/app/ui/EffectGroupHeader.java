/*
 * Builds the header view for the effect group list and wires an equalizer on/off box, a volume
 * slider and an optional volume boost button to their controllers. bind shows the current effect
 * group from an EqualizerTipsEvent, and refreshVolume resyncs the slider with the current volume
 * when called from outside. The theme is applied only after all child views are configured.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.VolumeController;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.equalizer.EffectSupport;
import app.equalizer.EqualizerManager;

import app.effect.EffectGroup;
import app.effect.EqualizerTipsEvent;

import app.theme.ThemeManager;

import app.util.StatusBarUtil;

public class EffectGroupHeader {
    private final ActivityEffectGroup activity;
    private final View view;
    private TextView nameText;
    private SelectBox selectBox;
    private SeekBar volumeSeek;

    public EffectGroupHeader(ActivityEffectGroup activity, RecyclerView parent) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, parent, false);
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));

        nameText = view.findViewById(R.id.effect_group_name);
        selectBox = view.findViewById(R.id.effect_group_select);
        // Only user toggles reach the equalizer, so the setSelected calls made in bind do not
        // switch it on or off.
        selectBox.setOnSelectChangedListener((box, fromUser, selected) -> {
            if (fromUser) {
                EqualizerManager.getInstance().setEnabled(selected, true);
            }
        });

        volumeSeek = view.findViewById(R.id.effect_group_volume_seek);
        volumeSeek.setMax(VolumeController.getInstance().getMaxVolume());
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops programmatic setProgress calls, such as the one in
                // refreshVolume, from writing the volume back.
                if (fromUser) {
                    VolumeController.getInstance().setVolume(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                parent.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the RecyclerView from intercepting touches while dragging keeps the
                // list from taking over the slider gesture; the block is released again in
                // onStopTrackingTouch.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        });

        View boost = view.findViewById(R.id.effect_group_boost);
        // When boost is unsupported, the button is hidden and gets no listener.
        if (!EffectSupport.boostSupported) {
            boost.setVisibility(View.GONE);
        } else {
            boost.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
            boost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    EqualizerManager.getInstance().setVolumeBoostEnabled(v.isSelected(), true);
                    // Turning boost on while the stored rate is below 0.3 raises the rate to 0.3;
                    // turning it off leaves the rate as it is.
                    if (v.isSelected() && EqualizerManager.getInstance().getVolumeBoostRate() < 0.3f) {
                        EqualizerManager.getInstance().setVolumeBoostRate(0.3f, true);
                    }
                }
            });
        }

        TextView textView = view.findViewById(R.id.effect_group_tip_1);
        textView.append(" : ");
        textView = view.findViewById(R.id.effect_group_tip_2);
        textView.append(" : ");

        ThemeManager.getInstance().applyTheme(view, activity);
    }

    public View getView() {
        return view;
    }

    public void bind(EqualizerTipsEvent event) {
        EffectGroup group;
        // An ID_OFF group means the equalizer is off. The name still shows the effect from the
        // current equalizer state, but both the name and the box are shown unselected.
        if ((group = event.getEffectGroup()).getId() == EffectGroup.ID_OFF) {
            group = EffectGroup.create(EqualizerManager.getInstance().getCurrentState().getEffect(), true);
            nameText.setText(group.getName(activity));
            nameText.setSelected(false);
            selectBox.setSelected(false);
        } else {
            nameText.setText(group.getName(activity));
            selectBox.setSelected(true);
            nameText.setSelected(true);
        }
    }

    public void refreshVolume() {
        // Skipped while the user holds the slider, so an outside volume change does not move the
        // thumb under the finger.
        if (volumeSeek.isPressed()) {
            return;
        }
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
    }
}
