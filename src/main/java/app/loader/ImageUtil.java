package app.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.R;
import com.bumptech.glide.request.Request;

import java.io.File;

import app.util.AppContext;
import cover.CoverUtil;

/**
 * Sets pictures on image views that may also be loading through Glide, and names the file that
 * a cropped theme picture goes to.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** Stops a Glide load still running for the view, so it cannot overwrite what is set now. */
    private static void cancelLoad(ImageView view) {
        if (!CoverUtil.isContextDestroyed(view.getContext())) {
            Glide.with(view.getContext()).clear(view);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        cancelLoad(view);
        view.setImageResource(resId);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        cancelLoad(view);
        view.setImageDrawable(drawable);
    }

    /**
     * True when the view shows a loaded picture, not an icon or nothing: Glide's request into the
     * view completed (a placeholder or error icon leaves it running or failed).
     */
    public static boolean hasImage(ImageView view) {
        Object request = view.getTag(R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    /** A new file in the app's storage for the next cropped picture. */
    public static File getCropFile() {
        Context context = AppContext.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "crop");
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }
}
