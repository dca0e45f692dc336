/*
 * Static helpers that start Glide requests for song covers, music-set covers, blurred thumbnails
 * and background placeholders. Paths come from CoverUtil, and every request is skipped when
 * CoverUtil reports the view's context destroyed. In the plain cover loaders, a path ending in
 * "gif" loads as an animated GIF and any other path loads with animation off. Blurred thumbnails
 * go through BitmapImageViewTarget with BlurTransformation, playlist covers get
 * GradientAlphaTransformation, and fallback icons come from DefaultIcons.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.bumptech.glide.Glide;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import cover.CoverUtil;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import app.theme.ThemeManager;
import com.lb.library.ScreenUtil;

public abstract class ImageLoader {

    /**
     * 加载单曲封面
     */
    public static void loadMusicCover(ImageView view, Music music) {
        // Uses the generic music vector as both the placeholder and the error image.
        loadMusicCoverWithFallback(view, music, R.drawable.vector_default_music);
    }

    /**
     * 加载单曲封面
     */
    public static void loadMusicCoverWithFallback(ImageView view, Music music, int fallbackRes) {
        // The same resource serves as the placeholder while loading and as the error image on
        // failure.
        loadImage(view, CoverUtil.getMusicCoverPath(music), fallbackRes);
    }

    /**
     * 加载单曲封面
     */
    public static void loadMusicCoverDrawable(ImageView view, Music music, Drawable fallback) {
        if (CoverUtil.isContextDestroyed(view.getContext())) {
            return;
        }
        String cover = CoverUtil.getMusicCoverPath(music);
        // The suffix test is case-sensitive on the raw path. Only a path ending exactly in "gif"
        // loads through asGif, and only the other branch calls dontAnimate().
        if (cover != null && cover.endsWith("gif")) {
            Glide.with(view.getContext()).asGif().load(cover).placeholder(fallback).error(fallback).into(view);
        } else {
            Glide.with(view.getContext()).load(cover).placeholder(fallback).error(fallback).dontAnimate().into(view);
        }
    }

    /**
     * 加载歌单封面
     */
    public static void loadSetCover(ImageView view, MusicSet set, int fallbackRes) {
        loadImage(view, CoverUtil.getSetCoverPath(set), fallbackRes);
    }

    /**
     * 加载图片（含 gif 检测）
     */
    public static void loadImage(ImageView view, String uri, int errorRes) {
        // Returns before building a request, since Glide.with refuses a destroyed activity.
        if (CoverUtil.isContextDestroyed(view.getContext())) {
            return;
        }
        // Same case-sensitive suffix rule as loadMusicCoverDrawable; a null uri takes the static
        // branch.
        if (uri != null && uri.endsWith("gif")) {
            Glide.with(view.getContext()).asGif().load(uri).placeholder(errorRes).error(errorRes).into(view);
        } else {
            Glide.with(view.getContext()).load(uri).placeholder(errorRes).error(errorRes).dontAnimate().into(view);
        }
    }

    /**
     * 加载单曲封面（低分辨率 + 模糊）
     */
    public static void loadMusicThumbnail(ImageView view, Music music) {
        if (CoverUtil.isContextDestroyed(view.getContext())) {
            return;
        }
        // Decodes at a fraction of the screen size. On a 1080 by 1920 screen, integer division
        // gives 154 by 192 before the radius-40 blur is applied. A failed load shows a transparent
        // ColorDrawable.
        Glide.with(view.getContext()).asBitmap().load(CoverUtil.getMusicCoverPath(music))
            .override(ScreenUtil.getScreenWidth(view.getContext()) / 7, ScreenUtil.getScreenHeight(view.getContext()) / 10)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .error(new ColorDrawable(0))
            .transform(BlurTransformation.DEFAULT)
            .into(new BitmapImageViewTarget(view));
    }

    /**
     * 加载模糊缩略图
     */
    public static void loadThumbnail(ImageView view, String uri, int errorRes) {
        if (CoverUtil.isContextDestroyed(view.getContext())) {
            return;
        }
        // This must run before the request is built, so the drawable passed to placeholder is what the view
        // already shows, or errorRes if it showed nothing.
        if (view.getDrawable() == null) {
            view.setImageResource(errorRes);
        }
        // BitmapImageViewTarget ignores the loading callback, so the view keeps its current image
        // until the blurred bitmap or the error image arrives.
        Glide.with(view.getContext()).asBitmap().load(uri)
            .override(ScreenUtil.getScreenWidth(view.getContext()) / 7, ScreenUtil.getScreenHeight(view.getContext()) / 10)
            .placeholder(view.getDrawable())
            .format(DecodeFormat.PREFER_ARGB_8888)
            .error(errorRes)
            .transform(BlurTransformation.DEFAULT)
            .into(new BitmapImageViewTarget(view));
    }

    /**
     * 设置背景占位图
     */
    public static void setPlaceholderBackground(ImageView view, int errorRes) {
        Context context = view.getContext();
        if (CoverUtil.isContextDestroyed(context)) {
            return;
        }
        // Only fills an empty background, using the current theme's background colour; a
        // background that is already set is left alone.
        if (view.getBackground() == null) {
            view.setBackgroundColor(ThemeManager.getInstance().getTheme().getBackgroundColor());
        }
        Glide.with(context).asBitmap()
            .load("").placeholder(errorRes).error(errorRes).dontAnimate().into(view);
    }

    /**
     * 加载单曲封面（带 icon 默认图）
     */
    public static void loadMusicCoverWithIcon(ImageView view, Music music, int type) {
        // Always resolves the fallback with id -1, which DefaultIcons maps to the generic music
        // icon.
        loadMusicCoverWithFallback(view, music, DefaultIcons.defaultIconFor(-1));
    }

    /**
     * 加载歌单封面（带 icon 默认图）
     */
    public static void loadSetCoverWithIcon(ImageView view, MusicSet set, int type) {
        // The set's id picks the fallback icon; for example, id 1 gives the favourites icon and -5
        // the album icon.
        loadSetCover(view, set, DefaultIcons.defaultIconFor(set.getId()));
    }

    /**
     * 播放列表封面（带 gif 检测）
     */
    public static void loadPlaylistCover(ImageView view, MusicSet set) {
        if (CoverUtil.isContextDestroyed(view.getContext())) {
            return;
        }
        String uri = CoverUtil.getSetCoverPath(set);
        // Both branches apply the gradient fade, so the cover fades out toward its bottom edge.
        // Only the GIF branch keeps animation.
        if (uri != null && uri.endsWith("gif")) {
            Glide.with(view.getContext()).asGif().load(uri)
                .placeholder(R.drawable.playlist_music_large)
                .error(R.drawable.playlist_music_large)
                .transform(GradientAlphaTransformation.DEFAULT_INSTANCE)
                .into(view);
        } else {
            Glide.with(view.getContext()).load(uri)
                .placeholder(R.drawable.playlist_music_large)
                .error(R.drawable.playlist_music_large)
                .dontAnimate()
                .transform(GradientAlphaTransformation.DEFAULT_INSTANCE)
                .into(view);
        }
    }

    /**
     * 加载歌单封面到自定义 target
     */
    public static void loadSetCoverInto(Context context, Target target, MusicSet set, int size) {
        if (CoverUtil.isContextDestroyed(context)) {
            return;
        }
        // Produces a centre-cropped bitmap of size by size pixels and hands it to the caller's
        // target. MusicSetCoverTarget is one such target, and it expects a Bitmap.
        Glide.with(context).asBitmap()
            .load(CoverUtil.getSetCoverPath(set))
            .override(size, size)
            .centerCrop()
            .into(target);
    }
}
