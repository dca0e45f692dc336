/*
 * Bottom sheet of actions for one song passed in the arguments. It is built from three parts the
 * base class asks for: a title header with cover, favorite and share; a volume row; and the menu
 * list. The song is read back in readArguments and then used by every handler. The dialog listens
 * to VolumeController between onViewCreated and onDestroyView, and uses onMusicChanged to keep the
 * favorite state in step. Each menu click dismisses the sheet first, then dispatches on the item's
 * title resource.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.VolumeController;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.BottomListDialog;
import app.dialog.BottomListDialog.ListItem;

import app.theme.Theme;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ColorUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.util.ShareUtil;

import app.ads2.FavouriteManager;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.MainActivity;

import app.binding.DeleteRequestBuilder;

import app.image.ImageLoader;

public class MusicBottomMenuDialog extends BottomListDialog implements VolumeController.OnVolumeChangedListener {
    private Music music;
    private SeekBar volumeSeekBar;
    private TextView volumeText;
    private ImageView volumeIcon;
    private ImageView favoriteButton;

    /**
     * The song is stored under "music" in the arguments, and readArguments reads it back under the
     * same key, so the two keys must match.
     */
    public static MusicBottomMenuDialog newInstance(Music music) {
        MusicBottomMenuDialog dialog = new MusicBottomMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
        // Events for other songs are ignored. For this song only the favorite flag is copied, so
        // the heart matches likes made elsewhere. favoriteButton is null until addTitleLayout
        // runs.
        if (music.equals(currentMusic)) {
            music.setFavorite(currentMusic.isFavorite());
            if (favoriteButton != null) {
                favoriteButton.setSelected(music.isFavorite());
            }
        }
    }

    @Override
    public void onVolumeChanged() {
        // Runs on external volume changes and once from addExtraLayout to initialize the row. The
        // icon is selected when the volume is 0.
        int volume = VolumeController.getInstance().getVolume();
        volumeIcon.setSelected(volume == 0);
        // setProgress is skipped when the bar already shows this value. The seek bar listener
        // writes back to VolumeController only when fromUser is set.
        if (volumeSeekBar.getProgress() != volume) {
            volumeSeekBar.setProgress(volume);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object themeAttr, View view) {
        if ("dialogAlbumImage".equals(themeAttr)) {
            // In dark themes the background is left as it is.
            if (theme.isLightTheme()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        }
        if ("dialogVolumeIcon".equals(themeAttr)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getRippleColor()));
            return true;
        }
        if ("dialogSeekBar".equals(themeAttr)) {
            int radius = DensityUtil.dp2px(view.getContext(), 8.0f);
            int progressColor = theme.isLightTheme() ? (0x29000000) : (0x33FFFFFF);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(progressColor, theme.getThemeColor(), radius));
            seekBar.setThumbColor(theme.getThemeColor());
            return true;
        }
        if ("dialogVolumeText".equals(themeAttr)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        if ("dialogDivider".equals(themeAttr)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        return super.applyThemeAttr(theme, themeAttr, view);
    }

    @Override
    public void onDestroyView() {
        // Pairs with addListener in onViewCreated. After the view is destroyed, onVolumeChanged
        // would otherwise touch widgets that no longer belong to a live view.
        VolumeController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VolumeController.getInstance().addListener(this);
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior bottomSheetBehavior, boolean isLandscape, boolean isTablet) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Peek height is a fraction of the screen, truncated to int: 68% of the height in
        // landscape and 72% of the width in portrait. For example, a 1080 px wide portrait screen
        // gives 777 px (0.72 × 1080 = 777.6).
        bottomSheetBehavior.setPeekHeight(isLandscape ? ((int) (0.68f * ScreenUtil.getScreenHeight(activity)))
                : ((int) (0.72f * ScreenUtil.getScreenWidth(activity))));
    }

    @Override
    protected List createMenuItems() {
        // This order is the on-screen order. onMenuItemClick matches items by title resource, so
        // each title must stay unique and have a branch there.
        List menuItems = new ArrayList<>();
        menuItems.add(ListItem.of(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist));
        menuItems.add(ListItem.of(R.string.dlg_more_view_album, R.drawable.vector_menu_item_album));
        menuItems.add(ListItem.ofCheckable(R.string.dlg_more_view_artist, R.drawable.vector_menu_item_artist, true));
        menuItems.add(ListItem.of(R.string.equalizer_sound_effect, R.drawable.vector_menu_item_effect));
        menuItems.add(ListItem.of(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        menuItems.add(ListItem.ofCheckable(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone, true));
        menuItems.add(ListItem.of(R.string.hide_song, R.drawable.vector_menu_item_hide));
        menuItems.add(MenuItem2.of(R.string.details, R.drawable.vector_menu_item_details));
        menuItems.add(ListItem.of(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        return menuItems;
    }

    @Override
    protected void addExtraLayout(LayoutInflater inflater, LinearLayout layout) {
        inflater.inflate(R.layout.layout_bottom_menu_volume, layout, true);
        volumeSeekBar = layout.findViewById(R.id.dialog_seek_bar);
        volumeText = layout.findViewById(R.id.dialog_volume_text);
        volumeIcon = layout.findViewById(R.id.dialog_volume_icon);
        // The icon gets two drawables, and its selected state picks which one shows.
        volumeIcon.setImageDrawable(ColorUtil.createStateDrawable(activity,
                new int[]{R.drawable.vector_bottom_menu_volume, R.drawable.vector_bottom_menu_mute}));
        // The click flips the icon's selected state and passes that same state to setMuted, so the
        // icon and the mute flag change together.
        volumeIcon.setOnClickListener(v -> {
            volumeIcon.setSelected(!volumeIcon.isSelected());
            VolumeController.getInstance().setMuted(volumeIcon.isSelected());
        });
        // The bar's range is the controller's own maximum, so progress values are volume levels
        // with no scaling.
        volumeSeekBar.setMax(VolumeController.getInstance().getMaxVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    VolumeController.getInstance().setVolume(progress);
                }
                // Shown as a percentage of the max: progress 7 of 15 gives 46.67, truncated to
                // "46%".
                int percent = (int) (progress / ((float) seekBar.getMax()) * 100);
                volumeText.setText(percent + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Turns off dragging of the bottom sheet while the thumb moves;
                // onStopTrackingTouch turns it back on.
                setDraggable(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDraggable(true);
            }
        });
        // Syncs the icon and the bar with the current volume once the row exists.
        onVolumeChanged();
    }

    @Override
    protected void addTitleLayout(LayoutInflater inflater, LinearLayout layout) {
        super.addTitleLayout(inflater, layout);
        inflater.inflate(R.layout.dialog_bottom_music_title, layout, true);
        ImageView imageView = layout.findViewById(R.id.bottom_image);
        TextView titleText = layout.findViewById(R.id.bottom_main_text);
        TextView extraText = layout.findViewById(R.id.bottom_extra_text);
        favoriteButton = layout.findViewById(R.id.bottom_music_favorite);
        ImageView shareButton = layout.findViewById(R.id.bottom_music_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(v -> {
            // The sheet closes before the empty-playlist check, so the toast shows after it is
            // gone.
            dismiss();
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            ShareUtil.shareSongs(activity, Collections.singletonList(music));
        });
        favoriteButton.setOnClickListener(v -> {
            // The animation and the selected state change only when toggleLike returns true. The
            // button then mirrors music.isFavorite().
            if (AudioController.getInstance().toggleLike(music)) {
                FavouriteManager.getInstance().playAnimation(v);
                v.setSelected(music.isFavorite());
            }
        });
        ImageLoader.loadMusicCoverWithIcon(imageView, music, 9);
        titleText.setText(music.getTitle());
        extraText.setText(music.getArtist());
        favoriteButton.setSelected(music.isFavorite());
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // Dismissing first means every branch closes the sheet, including the ones that stop on an
        // empty playlist.
        dismiss();
        if (item.getTitleRes() == R.string.add_to_list) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            ActivityPlaylistSelect.startWithMusic(activity, music);
        } else if (item.getTitleRes() == R.string.dlg_more_view_album) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            // The MusicSet lookup runs on a background thread, and the activity is started back on
            // the UI thread with the result.
            BackgroundTask.execute(() -> {
                MusicSet set = MusicDataManager.getInstance().getMusicSet(-5, music.getAlbum());
                ((BMusicActivity)activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, set, false, false));
            });
        } else if (item.getTitleRes() == R.string.dlg_more_view_artist) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            BackgroundTask.execute(() -> {
                MusicSet set = MusicDataManager.getInstance().getMusicSet(-4, music.getArtist());
                ((BMusicActivity)activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, set, false, false));
            });
        } else if (item.getTitleRes() == R.string.details) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            MusicDetailDialog.newInstance(music).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.change_cover) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            ArtworkDialog.newInstance(ArtworkRequest.of(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.dlg_ringtone) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            CommonDialog.newInstanceWithBinding(6, new DeleteRequestBuilder().addMusic(music))
                    .show(getHostFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.hide_song) {
            // Hiding does not use the empty-playlist check that most items use. It marks the song
            // hidden and gathers every playlist entry with the same id, so duplicates go too. It
            // removes them in one call and then starts MainActivity.
            BackgroundTask.execute(() -> {
                MusicDataManager.getInstance().setMusicHidden(music, true);
                List<Music> playList = AudioController.getInstance().getPlayList(true);
                List<Music> matches = new ArrayList<>();
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).getId() == music.getId()) {
                        matches.add(playList.get(i));
                    }
                }
                AudioController.getInstance().removeMusics(matches);
                AndroidUtil.start(activity, MainActivity.class);
            });
        } else if (item.getTitleRes() == R.string.delete_from_device) {
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().addMusic(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.equalizer_sound_effect) {
            ActivityEffectGroup.start(activity);
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        music = arguments.getParcelable("music");
    }
}
