/*
 * Shows a grid of picture themes on top of PickerBaseAdapter, which holds the items and the
 * selected item. When the ThemeGroup asks for an add button, a null entry is put at the head of
 * its list; getItemViewType maps that null to type 0 for the add tile and any theme to type 1.
 * Theme tiles load their picture from whatever source the theme gives. They show a check mark only
 * on the selected theme, and only when that theme is not custom. A long press on a local theme
 * opens a skin menu.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.List;

import app.dialog2.SkinMenuDialog;
import corner.ViewRadiusUtil;
import app.loader.ImageUtil;
import app.skin.model.ThemeGroup;
import app.util.ValueUtils;
import app.util.DimensionUtils;
import app.util.ViewUtil;

//主题适配器
public class ThemeGridAdapter extends PickerBaseAdapter {
    /**
     * Taken from the last ThemeGroup; decides whether setThemeList puts the null at the head of
     * the list.
     */
    private boolean hasAddItem;

    public ThemeGridAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public int getItemViewType(int position) {
        // The add slot must be a null item; setThemeList places it at index 0.
        return getItem(position) == null ? 0 : 1;//通过位置是否为空实现 头部按钮 类型演示
    }

    @Override
    public PickerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AddThemeViewHolder(ThemeGridAdapter.this, ThemeGridAdapter.this.inflater.inflate(R.layout.activity_theme_item_add, parent, false));//实例化头部按钮
        } else {
            return new ThemeGridViewHolder(ThemeGridAdapter.this, ThemeGridAdapter.this.inflater.inflate(R.layout.activity_theme_item, parent, false));//实例化常规主题视图
        }
    }

    //选择主题
    public void selectTheme(PictureColorTheme pictureColorTheme) {
        // Selection is kept by the base adapter; the grid rows read it back in refreshSelected.
        super.setSelected(pictureColorTheme);
    }

    //设置主题列表
    public void setThemeList(ThemeGroup themeList) {
        hasAddItem = themeList.hasAddItem();//是否增加头部按钮
        List list = themeList.getThemes();//原始序列,不带头部按钮
        // The list from ThemeGroup is changed in place. The null goes in only when the list is
        // non-empty and does not already start with null, so a repeated call adds no second button
        // and an empty list gets none.
        if (hasAddItem && !list.isEmpty() && list.get(0) != null) list.add(0, null);//如果头部按钮,则头部添加null
        setItems(list);//带头部按钮的序列
    }

    //头部添加按钮
    public static class AddThemeViewHolder extends PickerBaseViewHolder {
        public AddThemeViewHolder(PickerBaseAdapter adapter, View itemView) {
            super(adapter, itemView);
            ViewRadiusUtil.setRadius(itemView, DimensionUtils.getDimension(itemView.getContext(), R.dimen.item_image_corner_radius));//设置矩形弧度半径
        }

        @Override
        public void refreshSelected() {
            //AddThemeViewHolder not need check
        }

        @Override
        public void bind(Object o) {
            // The add tile holds a null item, so the cast and bindTheme receive null and do
            // nothing.
            bindTheme((PictureColorTheme) o);
        }

        public void bindTheme(PictureColorTheme pictureColorTheme) {
            //AddThemeViewHolder not need bind another
        }
    }

    //展示主题Bean布局
    public static class ThemeGridViewHolder extends PickerBaseViewHolder implements View.OnLongClickListener {
        private final ImageView imageView;
        private final ImageView checkView;
        private final BaseActivity activity;

        public ThemeGridViewHolder(PickerBaseAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.imageView = itemView.findViewById(R.id.theme_image);
            this.checkView = itemView.findViewById(R.id.theme_check);
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            // The row's context is cast to BaseActivity, so the grid must be inflated from such an
            // activity; its fragment manager shows the long-press dialog.
            this.activity = (BaseActivity) itemView.getContext();
            ViewRadiusUtil.setRadius(itemView, DimensionUtils.getDimension(itemView.getContext(), R.dimen.item_image_corner_radius));
        }

        @Override
        public void refreshSelected() {
            //是否选中
            PictureColorTheme currentTheme = (PictureColorTheme) getOwnerAdapter().getSelected();
            // A custom current theme hides every check mark in the grid.
            boolean inCustom = currentTheme != null && currentTheme.isCustom();
            // Otherwise the mark shows only on the tile whose item equals the selected theme
            // according to ValueUtils.isEqual.
            ViewUtil.setHidden(checkView, inCustom || !ValueUtils.isEqual(item, currentTheme));
        }

        @Override
        public void bind(Object o) {
            bindTheme((PictureColorTheme) o);
        }

        public void bindTheme(PictureColorTheme pictureColorTheme) {
            // The source may be a Drawable, a resource id, or another object that is turned into a
            // string and loaded with a default placeholder.
            Object resource = pictureColorTheme.getImageSource(1);
            if (resource instanceof Drawable) {
                ImageUtil.setImageDrawable(imageView, (Drawable) resource);
            } else if (resource instanceof Integer) {
                ImageUtil.setImageResource(imageView, (Integer) resource);
            } else {
                app.image.ImageLoader.loadImage(imageView, resource.toString(), R.drawable.default_pic_v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only themes of the local type get the menu.
            if (((PictureColorTheme) item).getType() == PictureColorTheme.TYPE_LOCAL) {
                SkinMenuDialog.newInstance((PictureColorTheme) item).show(activity.getSupportFragmentManager(), null);
            }
            // Returns false, so the long press is not reported as handled.
            return false;
        }
    }
}
