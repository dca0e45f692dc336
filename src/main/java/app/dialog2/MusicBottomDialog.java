/*
 * A bottom sheet of actions for one track, shown in the context of the set it was opened from. The
 * arguments carry both as parcelables, and readArguments restores them. createMenuItems builds a
 * fixed list whose last entry is remove or delete from device, depending on the set's id.
 * addTitleLayout adds a header with cover, title, artist, share and favorite buttons, and
 * onMusicChanged keeps the favorite icon in step. A menu tap dismisses the sheet and then
 * dispatches on the item's title resource to queue actions, activities or further dialogs.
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

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.BaseDialog;
import app.dialog.BottomListDialog;

import app.image.ImageLoader;

import app.util.ShareUtil;
import app.ads2.FavouriteManager;

import app.theme.Theme;

import app.util.PermissionUtil;

import app.binding.DeleteRequestBuilder;

public class MusicBottomDialog extends BottomListDialog {
    private Music music;
    private MusicSet musicSet;
    /**
     * The header's favorite button. It is null until addTitleLayout runs, which is why
     * onMusicChanged checks it.
     */
    private ImageView favoriteView;

    public static MusicBottomDialog newInstance(Music music, MusicSet musicSet) {
        MusicBottomDialog dialog = new MusicBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putParcelable("set", musicSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void readArguments(Bundle arguments) {
        musicSet = arguments.getParcelable("set");
        music = arguments.getParcelable("music");
    }

    @Override
    protected List createMenuItems() {
        List list = new ArrayList<>();
        list.add(BaseDialog.MenuItem2.of(R.string.play_next, R.drawable.vector_menu_item_play_next));
        list.add(BaseDialog.MenuItem2.of(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        list.add(BottomListDialog.ListItem.ofCheckable(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist, true));
        list.add(BaseDialog.MenuItem2.of(R.string.audio_editor_title, R.drawable.vector_menu_item_trim));
        list.add(BaseDialog.MenuItem2.of(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        list.add(BaseDialog.MenuItem2.of(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        list.add(BottomListDialog.ListItem.ofCheckable(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags, true));
        list.add(BaseDialog.MenuItem2.of(R.string.details, R.drawable.vector_menu_item_details));
        // Set id -11, -2 or any positive id gets remove; every other id gets delete from device.
        // Example: id 7 gives remove, id 0 or -3 gives delete from device.
        if (musicSet.getId() == -11 || musicSet.getId() == -2 || musicSet.getId() > 0) {
            list.add(BaseDialog.MenuItem2.of(R.string.remove, R.drawable.vector_menu_item_remove));
        } else {
            list.add(BaseDialog.MenuItem2.of(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        }
        return list;
    }

    @Override
    protected void addTitleLayout(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        super.addTitleLayout(layoutInflater, linearLayout);
        layoutInflater.inflate(R.layout.dialog_bottom_music_title, linearLayout, true);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.bottom_image);
        TextView titleView = (TextView) linearLayout.findViewById(R.id.bottom_main_text);
        TextView artistView = (TextView) linearLayout.findViewById(R.id.bottom_extra_text);
        ImageView shareView = (ImageView) linearLayout.findViewById(R.id.bottom_music_share);
        shareView.setVisibility(View.VISIBLE);
        // Shares a one-element list holding this track.
        shareView.setOnClickListener(v -> ShareUtil.shareSongs(activity, Collections.singletonList(music)));
        favoriteView = (ImageView) linearLayout.findViewById(R.id.bottom_music_favorite);
        favoriteView.setOnClickListener(v -> {
            // The animation and icon update run only when toggleLike returns true; the icon then
            // reads music.isFavorite() again.
            if (AudioController.getInstance().toggleLike(music)) {
                FavouriteManager.getInstance().playAnimation(v);
                v.setSelected(music.isFavorite());
            }
        });
        ImageLoader.loadMusicCoverWithIcon(imageView, music, 9);
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteView.setSelected(music.isFavorite());
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        if ("dialogAlbumImage".equals(obj)) {
            if (theme.isLightTheme()) {
                // Only a light theme gets this background. True is returned either way, so the
                // base class never sees this tag.
                view.setBackgroundColor(436207616);
            }
            return true;
        }
        return super.applyThemeAttr(theme, obj, view);
    }

    @Override
    public void onMusicChanged(Music music) {
        // Only a change to the same track, as judged by equals, is applied, and only its favorite
        // flag is copied. This keeps the header icon in step with likes made elsewhere.
        if (this.music.equals(music)) {
            this.music.setFavorite(music.isFavorite());
            if (this.favoriteView != null) {
                this.favoriteView.setSelected(this.music.isFavorite());
            }
        }
    }

    @Override
    protected void onMenuItemClick(BaseDialog.MenuItem2 menuItem2) {
        // Dismissal comes before dispatch, so every item closes the sheet, including one that
        // matches no case.
        dismiss();
        switch (menuItem2.getTitleRes()) {
            case R.string.add_to_list:
                // Without permission, the sheet just closes and nothing is opened.
                if (PermissionUtil.hasPermission()) {
                    ActivityPlaylistSelect.startWithMusic(activity, music);
                    return;
                }
                return;
            case R.string.add_to_queue:
                AudioController.getInstance().appendMusic(music);
                return;
            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, music);
                return;
            case R.string.change_cover:
                ArtworkDialog.newInstance(ArtworkRequest.of(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.delete_from_device:
                // Delete, ringtone and remove all go through CommonDialog, with modes 1, 6 and 2,
                // and each carries a DeleteRequestBuilder with this track. Remove also carries
                // musicSet.
                CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().addMusic(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.details:
                MusicDetailDialog.newInstanceWithTitle(music, ((BMusicActivity) activity).getString(R.string.details)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.dlg_ringtone:
                // This one is shown on getHostFragmentManager, while the other dialogs here use
                // the activity's support fragment manager.
                CommonDialog.newInstanceWithBinding(6, new DeleteRequestBuilder().addMusic(music)).show(getHostFragmentManager(), null);
                return;
            case R.string.edit_tags:
                ActivityEditTags.start(activity, music);
                return;
            case R.string.play_next:
                AudioController.getInstance().insertMusicNext(music);
                return;
            case R.string.remove:
                CommonDialog.newInstanceWithBinding(2, new DeleteRequestBuilder().addMusic(music).setMusicSet(musicSet)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
                return;
            default:
        }
    }
}
