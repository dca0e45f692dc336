/*
 * Lists the six built-in sound effects under a header view supplied by the caller, which takes
 * adapter position 0, so each effect sits one position after its list index. Each effect row's
 * button shows whether the equalizer's current effect group id equals that row's effect id.
 * Tapping the button applies the effect, or passes -1 when the effect is already in use, and then
 * repaints the buttons of all effect rows through the "updateState" payload. Effect rows use view
 * type 0 from the default getItemViewType and the header uses type 2.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.equalizer.EqualizerManager;
import app.theme.ThemeManager;
import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

//内置预设音效
public class EffectAdapter extends RecyclerView.Adapter {
    /**
     * Fixed list built once in the constructor; the entry at index i is shown at adapter position
     * i + 1.
     */
    private final List effects;
    private LayoutInflater inflater;
    /**
     * The caller's view is wrapped as it is and is never inflated or bound here.
     */
    private View headerView;

    public EffectAdapter(LayoutInflater inflater, View headerView) {
        this.inflater = inflater;
        this.headerView = headerView;
        effects = createEffects();
    }

    /**
     * The effect ids 0 to 5 are what updateState compares with the equalizer's current effect
     * group id.
     */
    private static List createEffects() {
        List list = new ArrayList<>();
        list.add(new EffectItem(R.drawable.vector_sound_electronic_tube, R.string.equalizer_effect_electronic_tube, 0));//电子管
        list.add(new EffectItem(R.drawable.vector_sound_3d_rotate, R.string.equalizer_effect_3d_rotate, 1));//3D旋转
        list.add(new EffectItem(R.drawable.vector_sound_tone_low, R.string.equalizer_effect_tone_low, 2));//低音
        list.add(new EffectItem(R.drawable.vector_sound_surround_sound, R.string.equalizer_effect_surround_sound, 3));//环绕声
        list.add(new EffectItem(R.drawable.vector_sound_magic_sound, R.string.equalizer_effect_magic_sound, 4));//魔音
        list.add(new EffectItem(R.drawable.vector_sound_live_treble, R.string.equalizer_effect_Live_treble, 5));//立体高音
        return list;
    }

    //刷新所有条目
    public void refreshEffects() {
        // Starts at 1 to skip the header; with six effects it updates positions 1 to 6.
        notifyItemRangeChanged(1, effects.size(), "updateState");
    }

    @Override
    public int getItemCount() {
        return effects.size() + 1;//加一个headerView
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//如果有头布局,position=0为头布局
            return 2;//返回类型为2
        }
        return super.getItemViewType(position);//返回0
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {//局部刷新
        if (holder.getItemViewType() == 2) {//是否为头布局
            super.onBindViewHolder(holder, position, payloads);//全部刷新
        } else if (!payloads.isEmpty()) {//有局部刷新参数
            // Only the first payload is checked; any other value falls back to a full bind.
            Object status = payloads.get(0);
            if ("updateState".equals(status)) {
                ((EffectViewHolder) holder).updateState();//刷新单个条目
            } else {
                super.onBindViewHolder(holder, position, payloads);//全部刷新
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);//全部刷新
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {//构造头布局为EffectAdapter.this.headerView,此举的意义是提升头布局为RecyclerView.ViewHolder
            // The same header view object is wrapped each time a type-2 holder is created.
            return new HeaderViewHolder(headerView);
        } else {//通过父视图实例化R.layout.activity_effect_group_item布局得到条目
            return new EffectViewHolder(inflater.inflate(R.layout.activity_effect_group_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) return;//Header为外围传入不处理
        ((EffectViewHolder) holder).bind((EffectItem) effects.get(position - 1));//注意索引
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {//头布局ViewHolder

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {//预设音效ViewHolder
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView useButton;
        private EffectItem effect;

        public EffectViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.group_effect_item_icon);
            nameView = itemView.findViewById(R.id.group_effect_item_name);
            useButton = itemView.findViewById(R.id.group_effect_item_use);
            useButton.setOnClickListener(this);
            // Colors are read from the current theme when the holder is created, not on each bind.
            int colorAccent = ThemeManager.getInstance().getTheme().getThemeColor();
            int radius = DensityUtil.dp2px(itemView.getContext(), 100);
            int storkeWidth = DensityUtil.dp2px(itemView.getContext(), 1.5f);
            // The first stroke drawable uses the theme accent and the second a translucent white;
            // both share the same fill, the 100dp corner radius and the 1.5dp stroke.
            ViewUtil.setBackground(useButton, ColorUtil.createSelector(//添加选中未选中样式按钮
                    DrawableUtil.createStrokeDrawable(radius, storkeWidth, colorAccent, 0x1affffff),
                    DrawableUtil.createStrokeDrawable(radius, storkeWidth, 0x80ffffff, 0x1affffff), null));
            // The text colors follow the same pair as the background strokes.
            useButton.setTextColor(ColorUtil.createColorStateList(colorAccent, 0x80ffffff));
        }

        public void bind(EffectItem effect) {
            this.effect = effect;
            iconView.setImageResource(effect.iconRes);//设置图标
            nameView.setText(effect.nameRes);//设置标题

            updateState();//更新预设音效在使用中
        }

        public void updateState() {
            // A row counts as in use only when the equalizer's current effect group id equals this
            // row's effectId.
            boolean using = EqualizerManager.getInstance().getEffectGroup().getId() == effect.effectId;
            useButton.setSelected(using);
            useButton.setText(using ? R.string.in_use : R.string.use);
        }

        @Override
        public void onClick(View v) {
            // The choice follows the button's selected state as last drawn by updateState.
            if (!useButton.isSelected()) {//如果未在使用中
                EqualizerManager.getInstance().setEffect(effect.effectId, true);
            } else {//如果正在使用中
                // -1 is outside the ids 0 to 5 listed here.
                EqualizerManager.getInstance().setEffect(-1, true);
            }
            // Every effect row is refreshed, not only this one, because the row of the effect used
            // before must lose its in-use look as well.
            refreshEffects();//更新所有条目
        }
    }

    /**
     * Holds an icon resource, a name resource and the effect id for one row.
     */
    private static class EffectItem {
        int iconRes;
        int nameRes;
        int effectId;

        public EffectItem(int iconRes, int nameRes, int effectId) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.effectId = effectId;
        }
    }
}
