package app.ads2;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.music.model.theme.PictureColorTheme;

import app.theme.BitmapUtils;

/**
 * Loads the picture of a theme being edited at the blur asked, keeping the unblurred picture
 * (blur 0) once it has it. Bound to one theme object, so changing that theme's path or blur
 * changes what it loads; after a path change, reset drops the kept picture.
 */
public class ThemeImageLoader {

    private final Context context;
    private final PictureColorTheme theme;
    private volatile Bitmap bitmap;

    public ThemeImageLoader(Context context, PictureColorTheme theme) {
        this.context = context;
        this.theme = theme;
    }

    /** Keeps a picture already decoded without blur. */
    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public void reset() {
        bitmap = null;
    }

    /** The theme's picture at the blur sampleSize, or null when it cannot be read. Off the main thread. */
    public Bitmap loadBitmap(int sampleSize) {
        if (sampleSize == 0) {
            Bitmap kept = bitmap;
            if (kept == null) {
                kept = BitmapUtils.loadThemeBitmap(context, theme, 0);
                bitmap = kept;
            }
            return kept;
        }
        return BitmapUtils.loadThemeBitmap(context, theme, sampleSize);
    }
}
