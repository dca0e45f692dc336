/*
 * Controls the switch that moves the equalizer between ten and five bands. If EqualizerSupport
 * reports support for mode 1, the switch starts on when the current band count is 10, and each
 * change sets EqualizerManager to 10 or 5 bands. Otherwise the switch and its divider are hidden
 * and no listener is attached.
 */
package app.preference;

import android.view.View;

import audioplayer.free.music.player.R;

import app.effect.EqualizerSupport;
import app.equalizer.EqualizerManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

public class EqualizerPreferences extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {

    public EqualizerPreferences(BaseActivity activity) {
        super(activity);

        PreferenceItemView itemView = activity.findViewById(R.id.preference_use_ten_bands);
        // Without support, both the row and its divider are hidden, so the list keeps no stray
        // separator.
        if (EqualizerSupport.isSupported(1)) {
            itemView.setDefaultValue(equalizer.EqualizerBands.getBandCount() == 10);
            itemView.setOnPreferenceChangedListener(this);
        } else {
            itemView.setVisibility(View.GONE);
            activity.findViewById(R.id.preference_use_ten_bands_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isOn) {
        if (item.getId() == R.id.preference_use_ten_bands) {
            // On means 10 bands and off means 5; no other counts are offered here.
            EqualizerManager.getInstance().setBandCount(isOn ? 10 : 5);
        }
    }
}
