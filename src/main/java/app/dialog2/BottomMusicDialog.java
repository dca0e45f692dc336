/*
 * Shows a bottom sheet of actions for one track, headed by its cover, title, artist and a favorite
 * toggle. newInstance stores the track in the arguments and readArguments restores it into the
 * shared music field, which every other method reads. addTitleLayout builds the header, and
 * onMenuItemClick closes the sheet and then picks an action by matching the tapped item's title
 * resource against the entries built in createMenuItems. onMusicChanged keeps the header's
 * favorite icon in step with favorite changes made elsewhere.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.dialog.BottomListDialog;
import app.dialog.BaseDialog;
import app.image.ImageLoader;
import app.util.ShareUtil;
import app.ads2.FavouriteManager;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.theme.Theme;

import app.util.PermissionUtil;
import com.lb.library.ToastUtil;

import app.binding.DeleteRequestBuilder;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

public class BottomMusicDialog extends BottomListDialog {
    /**
     * The track this sheet acts on. It is restored by readArguments, read by every action branch,
     * and its favorite flag is updated in place by onMusicChanged.
     */
    private Music music;
    /**
     * The header's favorite icon. It stays null until addTitleLayout runs, which is why
     * onMusicChanged checks it before use.
     */
    private ImageView favoriteView;

    /**
     * The track travels in the arguments under "music". readArguments reads the same key back,
     * so both must stay in step.
     */
    public static BottomMusicDialog newInstance(Music music) {
        BottomMusicDialog dialog = new BottomMusicDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Called with whichever track changed. Only when it equals the shown track is its favorite
     * flag copied over; its other fields are ignored. The icon is refreshed only if the header
     * already exists.
     */
    @Override
    public void onMusicChanged(Music music) {
        if (this.music.equals(music)) {
            this.music.setFavorite(music.isFavorite());
            if (this.favoriteView != null) {
                this.favoriteView.setSelected(this.music.isFavorite());
            }
        }
    }

    /**
     * On light themes the header artwork view, tagged "dialogAlbumImage", gets a fixed background
     * color. Returning true claims the tag on dark themes as well, so the superclass never styles
     * that view.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        if ("dialogAlbumImage".equals(obj)) {
            if (theme.isLightTheme()) {
                view.setBackgroundColor(436207616);
            }
            return true;
        }
        return super.applyThemeAttr(theme, obj, view);
    }

    /**
     * List order is display order. onMenuItemClick matches entries by title resource, so each new
     * entry needs a branch there, and changing an entry's title id silently disconnects its
     * action. The share entry is built through ListItem.ofCheckable with true, unlike the others.
     */
    @Override
    protected List createMenuItems() {
        ArrayList<BaseDialog.MenuItem2> items = new ArrayList<>();
        items.add(BaseDialog.MenuItem2.of(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist));
        items.add(BaseDialog.MenuItem2.of(R.string.go_to_album, R.drawable.vector_menu_item_album));
        items.add(BaseDialog.MenuItem2.of(R.string.go_to_artist, R.drawable.vector_menu_item_artist));
        items.add(BaseDialog.MenuItem2.of(R.string.remove_from_queue_2, R.drawable.vector_menu_item_remove));
        items.add(BottomListDialog.ListItem.ofCheckable(R.string.dlg_share_music, R.drawable.vector_menu_item_share, true));
        items.add(BaseDialog.MenuItem2.of(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        items.add(BaseDialog.MenuItem2.of(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        items.add(BaseDialog.MenuItem2.of(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        items.add(BaseDialog.MenuItem2.of(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        items.add(BaseDialog.MenuItem2.of(R.string.details, R.drawable.vector_menu_item_details));
        return items;
    }

    @Override
    protected void addTitleLayout(LayoutInflater layoutInflater, LinearLayout addHeader) {
        // The superclass header goes in first. The track layout is then attached to the same
        // container, so the findViewById calls on addHeader below can reach its views.
        super.addTitleLayout(layoutInflater, addHeader);
        layoutInflater.inflate(R.layout.dialog_bottom_music_title, addHeader, true);
        ImageView imageView = (ImageView) addHeader.findViewById(R.id.bottom_image);
        TextView mainText = (TextView) addHeader.findViewById(R.id.bottom_main_text);
        TextView extraText = (TextView) addHeader.findViewById(R.id.bottom_extra_text);
        this.favoriteView = (ImageView) addHeader.findViewById(R.id.bottom_music_favorite);
        this.favoriteView.setOnClickListener(
                view -> {
                    // Only a successful toggle plays the animation and updates the icon. The
                    // icon's state is read back from this.music rather than flipped locally.
                    if(AudioController.getInstance().toggleLike(BottomMusicDialog.this.music)){
                        FavouriteManager.getInstance().playAnimation(view);
                        view.setSelected(this.music.isFavorite());
                    }
                });
        ImageLoader.loadMusicCoverWithIcon(imageView, this.music, 9);
        mainText.setText(this.music.getTitle());
        extraText.setText(this.music.getArtist());
        // Sets the initial icon state from the restored track.
        this.favoriteView.setSelected(this.music.isFavorite());
    }

    @Override
    protected void onMenuItemClick(BaseDialog.MenuItem2 menuItem2) {
        // The sheet closes before any branch runs, so it is gone even when the action is refused
        // or does nothing.
        dismiss();
        // While the queue is empty, every item is refused with a toast, including items that
        // do not touch the queue.
        if (AudioController.getInstance().getPlaylistSize() == 0) {
            ToastUtil.show(activity, R.string.list_is_empty);
            return;
        }
        if (menuItem2.getTitleRes() == R.string.add_to_list) {
            // Without the permission this branch returns without opening anything or telling the
            // user.
            if (PermissionUtil.hasPermission()) {
                ActivityPlaylistSelect.startWithMusic(activity, this.music);
                return;
            }
            return;
        } else if (menuItem2.getTitleRes() == R.string.go_to_album) {
            // The album lookup runs off the main thread. The activity is then started through
            // runOnUiThread, because Android views and activities must be driven from the UI
            // thread. The cast requires the host to be a BMusicActivity.
            BackgroundTask.execute(() -> {
                MusicSet musicSet = MusicDataManager.getInstance().getMusicSet(-5, music.getAlbum());
                ((BMusicActivity) activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, musicSet, false, false));
            });
            return;
        } else if (menuItem2.getTitleRes() == R.string.go_to_artist) {
            BackgroundTask.execute(() -> {
                // Same pattern as the album branch, but the set is looked up by the track's
                // artist.
                MusicSet musicSet = MusicDataManager.getInstance().getMusicSet(-4, music.getArtist());
                ((BMusicActivity) activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, musicSet, false, false));
            });
            return;
        } else if (menuItem2.getTitleRes() == R.string.remove_from_queue_2) {
            AudioController.getInstance().removeMusic(this.music);
            return;
        } else if (menuItem2.getTitleRes() == R.string.dlg_share_music) {
            ShareUtil.shareSongs(this.activity, Collections.singletonList(this.music));
            return;
        } else if (menuItem2.getTitleRes() == R.string.dlg_ringtone) {
            // The ringtone action opens a CommonDialog bound to a request holding only this track.
            // It is shown through the host fragment manager, while the other dialogs here use the
            // activity's support fragment manager.
            CommonDialog.newInstanceWithBinding(6, new DeleteRequestBuilder().addMusic(this.music)).show(getHostFragmentManager(), null);
            return;
        } else if (menuItem2.getTitleRes() == R.string.change_cover) {
            ArtworkDialog.newInstance(ArtworkRequest.of(this.music)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), null);
            return;
        } else if (menuItem2.getTitleRes() == R.string.delete_from_device) {
            CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().addMusic(this.music)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), null);
            return;
        } else if (menuItem2.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(this.activity, this.music);
            return;
        } else if (menuItem2.getTitleRes() != R.string.details) {
            return;
        } else {
            MusicDetailDialog.newInstance(this.music).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
            return;
        }

    }

    @Override
    public void readArguments(Bundle bundle) {
        // Reads the same "music" key that newInstance writes.
        this.music = bundle.getParcelable("music");
    }
}
