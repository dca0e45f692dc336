/*
 * Shows full-page previews of picture and color themes in a recycling pager, one theme per page.
 * setThemes replaces the list and notifies the pager, which uses isItemChanged and bindItem to
 * rebind only pages whose theme object changed. refreshHighlight and refreshColorFilters walk the
 * live holders from getHolders, so an animator can highlight each page by position and each theme
 * label's tint can be reapplied.
 */
package app.ui.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.List;

import app.animation.ThemeSelectPageAnimator;
import app.loader.ImageUtil;

public class ThemeSelectAdapter extends com.prisario.music.view.viewpager.RecyclingPagerAdapter {

    private final LayoutInflater inflater;
    private List<PictureColorTheme> themes;

    public ThemeSelectAdapter(BaseActivity activity) {
        this.inflater = activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
        return app.util.ListUtils.size(this.themes);
    }

    @Override
    public boolean isItemChanged(com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder holder) {
        // Identity comparison, so a different but equal theme object still triggers a rebind.
        return this.themes.get(holder.getPosition()) != ((ThemeSelectViewHolder) holder).theme;

    }

    @Override
    public void bindItem(com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder holder) {
        ((ThemeSelectViewHolder) holder).bindTheme(this.themes.get(holder.getPosition()));
    }

    @Override
    public com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder createItem(int viewType) {
        return new ThemeSelectViewHolder(this.inflater.inflate(R.layout.activity_theme_select_item, null, false));
    }

    public List<PictureColorTheme> getThemes() {
        return themes;
    }

    public void refreshHighlight(ThemeSelectPageAnimator pageAnimator) {
        for (com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder holder : (List<com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            // Each live page is passed with its position so the animator decides its highlight;
            // pages not yet created are not touched here.
            pageAnimator.highlight(holder.itemView, holder.getPosition());
        }
    }

    public void refreshColorFilters() {
        for (com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder holder : (List<com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ((ThemeSelectViewHolder) holder).updateColorFilter();
        }
    }

    public void setThemes(List<PictureColorTheme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    private static class ThemeSelectViewHolder extends com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder {
        private final ImageView skinImage;
        private final View overlay;
        private final ImageView normalText;
        private final ImageView themeText;
        private PictureColorTheme theme;

        public ThemeSelectViewHolder(View itemView) {
            super(itemView);
            this.skinImage = itemView.findViewById(R.id.item_skin_image);
            this.overlay = itemView.findViewById(R.id.item_skin_overlay);
            this.normalText = itemView.findViewById(R.id.item_skin_text_normal);
            this.themeText = itemView.findViewById(R.id.item_skin_text_theme);
        }


        public void bindTheme(PictureColorTheme theme) {
            this.theme = theme;
            // A null theme leaves the previous image and filters in place, though the stored theme
            // becomes null.
            if (theme != null) {
                // the preview source may be a drawable, a resource id or a path
                Object source = theme.getImageSource(2);
                // Drawables and resource ids are set directly; anything else is loaded as a string
                // path, with a default picture passed to the loader.
                if (source instanceof Drawable) {
                    ImageUtil.setImageDrawable(this.skinImage, (Drawable) source);
                } else if (source instanceof Integer) {
                    ImageUtil.setImageResource(this.skinImage, (Integer) source);
                } else {
                    app.image.ImageLoader.loadImage(this.skinImage, source.toString(), R.drawable.default_pic_v);
                }
                // Transparent themes show without the overlay.
                this.overlay.setVisibility(theme.isTransparent() ? View.GONE : View.VISIBLE);
                // The theme's index value is the filter's multiply color, with an add value of 1,
                // tinting the theme label image.
                this.themeText.setColorFilter(new LightingColorFilter(theme.getIndex(), 1));
            }

        }

        public void updateColorFilter() {
            // Reapplies the same filter from the stored theme; does nothing before the first
            // non-null bind.
            if (this.theme != null) {
                this.themeText.setColorFilter(new LightingColorFilter(this.theme.getIndex(), 1));
            }
        }
    }
}
