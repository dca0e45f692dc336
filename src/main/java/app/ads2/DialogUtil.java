package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.Collections;
import java.util.List;

import app.animation.PageAnimator;
import app.popup.AlertDialogBuilder;
import app.util.ShareUtil;
import audioplayer.free.music.player.R;

/**
 * Small helpers of the set screens and dialogs: which sets count as playlists, the clear entry's
 * hint, sharing songs, the download error dialog, the play page's page effect and showing a screen
 * over the lock screen.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * The sets shown as playlists, with a play and shuffle header: the favourites and the user
     * playlists (positive ids), recently added (-3), recently played (-2) and most played (-11).
     */
    public static boolean isPlaylist(MusicSet set) {
        int id = set.getId();
        return id > 0 || id == -3 || id == -2 || id == -11;
    }

    public static boolean isEmpty(MusicSet set) {
        return set.getMusicCount() <= 0;
    }

    /**
     * What clearing the set does, shown under the clear entry; null for sets that cannot be
     * cleared. Only the stored lists can: the favourites and the user playlists.
     */
    public static String getClearHint(Context context, MusicSet set) {
        return set.getId() > 0 ? context.getString(R.string.clear_list_hint) : null;
    }

    public static void shareMusic(Context context, Music music) {
        ShareUtil.shareSongs(context, Collections.singletonList(music));
    }

    public static void shareMusics(Context context, List<Music> musics) {
        ShareUtil.shareSongs(context, musics);
    }

    /**
     * Keeps the header titles of the playlist page on one line at one size: once the page is laid
     * out, every title takes the largest size at which each of them fits its width.
     */
    public static void applyHeaderStyle(View root, TextView... titles) {
        for (TextView title : titles) {
            title.setSingleLine(true);
        }
        root.post(() -> {
            float size = titles[0].getTextSize();
            for (TextView title : titles) {
                int width = title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight();
                float textWidth = title.getPaint().measureText(title.getText().toString());
                // Text width grows in step with the text size.
                if (width > 0 && textWidth > width) {
                    size = Math.min(size, title.getTextSize() * width / textWidth);
                }
            }
            for (TextView title : titles) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    /** The page transformer of the page effect chosen in the settings. */
    public static PageAnimator createPageAnimator() {
        return new PageAnimator(MusicPreferences.getInstance().getPageEffectIndex());
    }

    /** Tells that a download failed for want of network or storage. */
    public static void showDownloadError(Context context) {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(context);
        builder.title = context.getString(R.string.download_failed);
        builder.message = context.getString(R.string.download_error_tips);
        builder.positiveText = context.getString(R.string.ok);
        AlertDialogBuilder.show(context, builder);
    }

    /** Lets the screen show over the lock screen, or stops it. */
    public static void setShowWhenLocked(Activity activity, boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(show);
        } else if (show) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }
}
