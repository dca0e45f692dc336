/*
 * A playback control panel: a seek bar, title, artist, album art and play, previous, next and back
 * buttons bound to the AudioController singleton. setupViews binds the views and wires the
 * listeners, then calls initPlayerViews so subclasses can use the bound fields, and finally syncs
 * the play state and refreshes. Playback callbacks (onMusicChanged, onPositionChanged, onToggle)
 * push controller state into the views, while clicks and user drags on the seek bar send commands
 * back. Theme attributes are matched by string key in applyThemeAttr, and subclasses can adjust
 * the colors through the two protected hooks.
 */
package app.musiclist;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import app.theme.CollectionUtil;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.dialog.MusicBaseDialog;

import app.util.DrawableUtil;
import app.util.ColorUtil;
import app.util.ViewUtil;

public abstract class BaseControlFragment extends MusicBaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected SeekBar progressBar;
    protected TextView titleText;
    protected ImageView previousButton;
    protected ImageView nextButton;
    protected ImageView playPauseButton;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected TextView currTimeText;
    protected TextView totalTimeText;
    protected TextView artistText;
    protected ImageView albumImage;
    /**
     * Last non-null music passed to onMusicChanged; it stays null until the first one arrives, and
     * onPositionChanged treats null as "nothing seekable".
     */
    protected Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on user-driven changes, and only when there is a current music whose id isn't
        // -1, so a placeholder entry is never sent to the controller.
        if (fromUser && currentMusic != null && currentMusic.getId() != -1) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        progressBar = (SeekBar) rootView.findViewById(R.id.main_control_progress);
        progressBar.setOnSeekBarChangeListener(this);
        albumImage = rootView.findViewById(R.id.main_control_album);
        leftButton = rootView.findViewById(R.id.main_control_left);
        rightButton = rootView.findViewById(R.id.main_control_right);
        playPauseButton = rootView.findViewById(R.id.main_control_play_pause);
        titleText = rootView.findViewById(R.id.main_control_title);
        artistText = rootView.findViewById(R.id.main_control_artist);
        currTimeText = rootView.findViewById(R.id.main_control_curr_time);
        totalTimeText = rootView.findViewById(R.id.main_control_total_time);
        previousButton = rootView.findViewById(R.id.main_control_previous);
        nextButton = rootView.findViewById(R.id.main_control_next);

        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        View back = rootView.findViewById(R.id.main_control_back);
        back.setOnClickListener(this);
        albumImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        artistText.setOnClickListener(this);
        // Consume touches so they don't reach the views underneath
        rootView.setOnTouchListener((v, event) -> true);

        // Called only after every field above is bound, so subclass overrides can rely on them
        // being non-null.
        initPlayerViews();

        // The play/pause state and the content are synced last, after the subclass has set up its
        // own views.
        onToggle(AudioController.getInstance().isPlaying());
        onRefresh();
    }
    /**
     * Subclass hook for binding any extra views of its layout; it runs inside setupViews before
     * the first refresh.
     */
    protected abstract void initPlayerViews();
    /**
     * Subclass hook called at the end of onMusicChanged, after the shared views and currentMusic
     * have been updated.
     */
    protected abstract void onMusicUpdated(Music music);

    /**
     * Walks up from this fragment's root view through its View ancestors and closes the first
     * SlidingUpPanelLayout it meets. If a non-View parent (such as the window root) is reached
     * first, or getView() is null, nothing is closed.
     */
    protected void closeSlidingPanel() {
        View parent = getView();
        while (parent != null) {
            if (parent instanceof SlidingUpPanelLayout) {
                ((SlidingUpPanelLayout) parent).closePanel();
                return;
            }
            ViewParent vp = parent.getParent();
            if (vp instanceof View) {
                parent = (View) vp;
            } else {
                break;
            }
        }
    }

    /**
     * Fixed background for the "bottomRootLayout" item, whatever the theme; subclasses override it
     * to vary it.
     */
    protected int getBottomBackgroundColor(Theme theme) {
        return 0x33000000;
    }

    /**
     * Returns the theme's light flag, and this result is what gets passed to CollectionUtil as the
     * dark-skin flag; subclasses may override it.
     */
    protected boolean isDarkSkin(Theme theme) {
        return theme.isLightTheme();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object item, View view) {
        // Both text-color keys tint TextViews directly and ImageViews through a tint list, and
        // clickable ImageViews also get a transparent ripple with the pressed color. A view of any
        // other type is left unchanged, yet the key still counts as handled.
        if ("itemTextColor".equals(item)) {
            int textColor = CollectionUtil.getTextColor(isDarkSkin(theme));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(textColor));
                if (view.isClickable()) {
                    ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, CollectionUtil.getPressedColor(isDarkSkin(theme))));
                }
            }
            return true;
        } else if ("itemTextExtraColor".equals(item)) {
            int textColor = CollectionUtil.getExtraTextColor(isDarkSkin(theme));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(textColor));
                if (view.isClickable()) {
                    ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, CollectionUtil.getPressedColor(isDarkSkin(theme))));
                }
            }
            return true;
        } else if ("bottomRootLayout".equals(item)) {
            view.setBackgroundColor(getBottomBackgroundColor(theme));
            return true;
        } else if ("seekBar".equals(item)) {
            if (view instanceof SeekBar) {
                // The track background and the thumb color are chosen by the same dark-skin flag,
                // while the progress color always follows the theme color.
                int bgColor = isDarkSkin(theme) ? 0x1a000000 : 0x33ffffff;
                int thumbColor = isDarkSkin(theme) ? theme.getThemeColor() : Color.WHITE;
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(bgColor, theme.getThemeColor(), 4));
                seekBar.setThumbColor(thumbColor);
            }
            return true;
        } else if ("favoriteIcon".equals(item)) {
            // The view must be an ImageView, because it is cast without a check. Its tint list
            // combines the normal text color with the fixed favorite color, and this pairs with
            // onMusicChanged marking leftButton as selected for favorites.
            int textColor = CollectionUtil.getTextColor(isDarkSkin(theme));
            int favColor = 0xFFFF5A5A;
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(textColor, favColor));
            if (view.isClickable()) {
                ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, CollectionUtil.getPressedColor(isDarkSkin(theme))));
            }
            return true;
        }
        // Keys not matched above fall through to the base dialog's handling.
        return super.applyThemeAttr(theme, item, view);
    }

    @Override
    public void updateTheme(Theme theme) {
        // Re-runs attribute application over the whole view tree with this fragment as the
        // handler, so every applyThemeAttr branch above is reached again.
        ThemeManager.getInstance().applyTheme(getView(), theme, this);
    }

    @Override
    public void onToggle(boolean play) {
        // The selected state carries the play/pause look, with true meaning playing.
        playPauseButton.setSelected(play);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.main_control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.main_control_back) {
            closeSlidingPanel();
        } else {
            // Any other view registered with this listener (album image, title or artist) opens
            // the full player screen.
            AndroidUtil.start(activity, MusicPlayActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls the position on resume so the bar and time are correct right away, instead of
        // waiting for the next callback.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public void onPositionChanged(int position) {
        // With no music, or a non-seekable one, the bar is reset to 0 of 100 and the time shows
        // zero. For example, a non-seekable track at 42000 ms still shows 0.
        if (currentMusic == null || !currentMusic.isSeekable()) {
            progressBar.setProgress(0);
            progressBar.setMax(100);
            currTimeText.setText(MusicSupportChecker.formatTime(0L));
        } else {
            // While the user holds the thumb, playback updates don't move it, so the drag is not
            // fought. The time text still follows playback.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(position);
            }
            currTimeText.setText(MusicSupportChecker.formatTime(position));
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null music is ignored, so the panel keeps showing the previous track.
        if (music != null) {
            progressBar.setMax(music.getDuration());
            totalTimeText.setText(MusicSupportChecker.formatTime(music.getDuration()));
            // Non-seekable music gets a disabled bar reset to 0, and seekable music re-enables it,
            // since a bar disabled by a previous track would otherwise stay disabled.
            if (!music.isSeekable()) {
                progressBar.setEnabled(false);
                progressBar.setProgress(0);
            } else {
                progressBar.setEnabled(true);
            }
            leftButton.setSelected(music.isFavorite());
            titleText.setText(music.getTitle());
            artistText.setText(music.getArtist());
            // Set before onMusicUpdated so the subclass hook and later position updates see the
            // new music.
            currentMusic = music;
            onMusicUpdated(music);
        }
    }
}
