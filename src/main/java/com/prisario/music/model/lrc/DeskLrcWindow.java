/*
 * Builds a floating overlay that holds an LrcView and a close mark, then adds it to the
 * WindowManager on show and removes it on hide. The shown flag guards both calls so each runs once
 * per show and hide pair. update switches the LrcView between a lyric line and the song title, and
 * calls setLyrics only when it gets a different lyrics object. DragListener moves the window
 * vertically by changing params.y, pushes the new layout only while the window is shown, and saves
 * the position on release; the constructor reads that position back.
 */
package com.prisario.music.model.lrc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.prisario.music.entity.Music;

import app.ads2.MusicPreferences;
import app.desklyric.DeskLyricManager;
import app.permission.LockScreenPermission;

/**
 * The floating desktop lyrics window: an LrcView over other apps that the user can drag up and
 * down and close. The context must be a DeskLrcListener to hear the close.
 */
public class DeskLrcWindow {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final FrameLayout root;
    private final LrcView lrcView;
    private final Context context;
    /**
     * Compared by reference, so a repeated update with the same lyrics only moves the time; it is
     * cleared whenever the title is shown.
     */
    private LrcLyrics shownLyrics;
    private boolean shown;

    @SuppressLint("ClickableViewAccessibility")
    public DeskLrcWindow(Context context, Music music) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int padding = DensityUtil.dp2px(context, 8);
        root = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(padding);
        root.setBackground(background);
        root.setPadding(padding, padding, padding, padding);
        lrcView = new LrcView(context);
        root.addView(lrcView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        // The click only reports the dismiss and does not remove the window itself; if the context
        // is not a DeskLrcListener, nothing happens.
        close.setOnClickListener(v -> {
            if (context instanceof DeskLrcListener) {
                ((DeskLrcListener) context).onDismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // TYPE_APPLICATION_OVERLAY is used from Android O and TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        // Gravity TOP makes y the distance from the top of the screen; the saved drag position is
        // used, with 120dp as the fallback.
        params.y = MusicPreferences.getInstance().getDeskLrcPosition(DensityUtil.dp2px(context, 120));
        root.setOnTouchListener(new DragListener());
        // Starts on the song title, because update with no lyrics and line -1 takes the title
        // branch.
        update(null, music, -1);
    }

    public void show(LrcLyrics lyrics) {
        // Without the overlay permission the call does nothing and shown stays false; the lyrics
        // argument is not used.
        if (!shown && LockScreenPermission.hasPermission(context)) {
            windowManager.addView(root, params);
            shown = true;
            DeskLyricManager.getInstance().notifyWindowShown(true);
        }
    }

    /**
     * Removes the window; the lyrics stay set for the next show.
     */
    public void hide(LrcLyrics lyrics) {
        if (shown) {
            windowManager.removeView(root);
            shown = false;
            DeskLyricManager.getInstance().notifyWindowShown(false);
        }
    }

    /**
     * Shows the line of the lyrics, or the song's title when there is none.
     */
    public void update(LrcLyrics lyrics, Music music, int lineNumber) {
        // No lyrics, empty lyrics or a negative line all fall back to the title, and a null song
        // shows empty text.
        if (lyrics == null || lyrics.isEmpty() || lineNumber < 0) {
            shownLyrics = null;
            lrcView.setText(music == null ? "" : music.getTitle());
            return;
        }
        if (lyrics != shownLyrics) {
            shownLyrics = lyrics;
            lrcView.setLyrics(lyrics);
        }
        // The LrcView is driven by the line's start time, not by its index.
        lrcView.setTime(lyrics.getTime(lineNumber));
    }

    /**
     * Moves the window with the finger and keeps where it was dropped.
     */
    private class DragListener implements View.OnTouchListener {
        private float downRawY;
        private int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawY = event.getRawY();
                    // Screen coordinates are recorded because the window moves under the finger,
                    // which would shift any view-relative Y.
                    downY = params.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Down at raw Y 500 with y 200 and the finger now at 560 gives y 260.
                    params.y = downY + (int) (event.getRawY() - downRawY);
                    // While the window is hidden only params change, and the new y takes effect at
                    // the next show.
                    if (shown) {
                        windowManager.updateViewLayout(root, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Saved on both up and cancel, so the next window built by the constructor
                    // opens where this one was dropped.
                    MusicPreferences.getInstance().setDeskLrcPosition(params.y);
                    return true;
                default:
                    return false;
            }
        }
    }
}
