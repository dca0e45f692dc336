package equalizer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.equalizer.EqualizerManager;
import app.theme.Theme;
import app.theme.ThemeManager;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.base.BaseActivity;
import popup.BasePopupWindow;

/**
 * Drop-down list of the equalizer effects: the custom curve, the built-in presets and the saved
 * effects. The effect in force shows in the theme colour; a tap selects an effect and closes the
 * list.
 */
public class EffectPopup extends BasePopupWindow {

    /** Icons of the built-in presets, in the order of their indexes 1... */
    public static final int[] EFFECT_ICONS = {
            R.drawable.vector_effect_normal,
            R.drawable.vector_effect_classical,
            R.drawable.vector_effect_dance,
            R.drawable.vector_effect_flat,
            R.drawable.vector_effect_folk,
            R.drawable.vector_effect_heavy_metal,
            R.drawable.vector_effect_hip_hop,
            R.drawable.vector_effect_jazz,
            R.drawable.vector_effect_pop,
            R.drawable.vector_effect_rock,
    };

    public EffectPopup(BaseActivity activity) {
        super(activity, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_equalizer_effect;
    }

    @Override
    protected Drawable getBackground() {
        return ThemeManager.getInstance().getTheme().getPopupDrawable();
    }

    @Override
    protected void onCreateContent(View contentView) {
        Theme theme = ThemeManager.getInstance().getTheme();
        EqualizerState state = EqualizerManager.getInstance().getCurrentState();
        LinearLayout list = contentView.findViewById(R.id.effect_popup_list);
        List<EqualizerState.Effect> effects = state.getEffects();
        for (int i = 0; i < effects.size(); i++) {
            View row = activity.getLayoutInflater().inflate(R.layout.popup_equalizer_effect_item, list, false);
            ImageView icon = row.findViewById(R.id.effect_item_icon);
            TextView name = row.findViewById(R.id.effect_item_name);
            // Index 0 is the custom curve, then the presets; saved effects share one icon.
            if (i == EqualizerState.INDEX_CUSTOM) {
                icon.setImageResource(R.drawable.vector_equalizer_save);
            } else if (i <= EFFECT_ICONS.length) {
                icon.setImageResource(EFFECT_ICONS[i - 1]);
            } else {
                icon.setImageResource(R.drawable.vector_effect_defined);
            }
            name.setText(effects.get(i).getName(activity));
            int color = i == state.getEffectIndex() ? theme.getThemeColor() : 0xffffffff;
            name.setTextColor(color);
            icon.setColorFilter(color);
            final int index = i;
            row.setOnClickListener(v -> {
                dismiss();
                state.setEffectIndex(index);
            });
            list.addView(row);
        }
    }
}
