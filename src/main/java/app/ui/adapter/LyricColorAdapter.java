/*
 * Shows a fixed palette of lyric colors as rounded swatches and frames the swatch whose color
 * equals the selected color with a translucent-white border. setSelectedColor stores the color and
 * repaints every swatch through the "updateState" payload. A tap hands the swatch's color value,
 * not its index, to the optional listener; nothing here changes the selection on a click, so the
 * border moves only when setSelectedColor is called.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.listener.OnItemClickListener;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

import java.util.List;

//歌词颜色适配器
public class LyricColorAdapter extends RecyclerView.Adapter {
    private final int[] colors;
    private final Context context;
    private OnItemClickListener colorListener;
    /**
     * Starts at 0, so before setSelectedColor is called a palette entry with value 0 would already
     * match.
     */
    private int selectedColor;

    public LyricColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    //更新选中颜色
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;//更新选中颜色
        notifyItemRangeChanged(0, getItemCount(), "updateState");//更新所有Item
    }

    public void setColorListener(OnItemClickListener colorListener) {
        this.colorListener = colorListener;//监听条目颜色点击事件
    }

    @Override
    public int getItemCount() {
        return colors.length;//预设颜色数量
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//预设颜色ViewHolder,展示预设颜色块
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Refreshes the selection only; any other bind redraws both the color and the selection.
        if (payloads.contains("updateState")) {
            ((ColorViewHolder) holder).updateSelected();//更新选中状态
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//预设颜色ViewHolder绑定颜色
        ((ColorViewHolder) holder).bind(colors[position]);
    }

    //预设颜色ViewHolder
    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private int color;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        void bind(int color) {
            this.color = color;
            // The 4dp corner radius is converted to pixels for this context.
            Drawable d = DrawableUtil.createRoundDrawable(DensityUtil.dp2px(context, 4), color);
            imageView.setImageDrawable(d);
            updateSelected();
        }

        //更新选中颜色
        void updateSelected() {
            // The ints are compared exactly, so the same color with a different alpha does not
            // match.
            if (selectedColor == color) {//如果条目颜色为选中颜色
                imageView.setBackground(DrawableUtil.createStrokeDrawable(
                        DensityUtil.dp2px(context, 4),//矩形弧度半径
                        DensityUtil.dp2px(context, 2),//矩形边框宽度
                        color,//矩形内颜色
                        0x33FFFFFF));//矩形边框颜色
            } else {//如果条目颜色为非选中颜色
                imageView.setBackground(new ColorDrawable(Color.TRANSPARENT));//透明背景
            }
        }

        @Override//条目颜色点击回调
        public void onClick(View v) {
            // The color value goes in as the first argument and the adapter position as the third;
            // with no listener set, taps are ignored.
            if (colorListener != null) colorListener.onItemClick(color, v, getAdapterPosition());
        }
    }
}
