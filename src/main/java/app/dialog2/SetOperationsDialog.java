/*
 * Shows a bottom-sheet action menu for one MusicSet, passed in the fragment arguments under the
 * key "set" and restored by readArguments. createMenuItems picks the actions from the set's
 * numeric id. addTitleLayout fills the header with the cover, the title and an optional share
 * button. onMenuItemClick dismisses the sheet and routes the chosen item by its title string
 * resource. Actions that need the set's songs go through loadSongsThen, which loads the list on a
 * background task and runs a callback only when the list is non-empty; other actions open another
 * dialog or activity directly.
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

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import compat.ShortcutPinning;

import app.ads2.HomeScreenHelper;
import app.ads2.MusicSetUtil;
import app.util.ShareUtil;

import app.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.prisario.music.activity.ActivityHiddenFolders;

import app.binding.DeleteRequestBuilder;

import app.theme.Theme;

import app.util.BackgroundExecutor;
import app.util.PermissionUtil;
import util.PlayCallback;
import com.lb.library.ToastUtil;

public class SetOperationsDialog extends BottomListDialog {

    /**
     * The set the sheet acts on, filled by readArguments from the "set" argument. The menu, header
     * and click handlers all read its id, so it must be set before they run.
     */
    private MusicSet musicSet;

    /**
     * With a null set, no arguments bundle is attached to the dialog.
     */
    public static SetOperationsDialog newInstance(MusicSet musicSet) {
        SetOperationsDialog dialog = new SetOperationsDialog();
        if (musicSet != null) {
            Bundle args = new Bundle();
            args.putParcelable("set", musicSet);
            dialog.setArguments(args);
        }
        return dialog;
    }

    // ---- Async music loading helper ----

    private void loadSongsThen(PlayCallback callback) {
        // The song query runs inside BackgroundTask, and the callback is then posted to
        // BackgroundExecutor rather than run inline. An empty list skips the callback and shows
        // the list_is_empty toast, so callbacks never receive an empty list.
        BackgroundTask.execute(() -> {
            ArrayList songs = MusicDataManager.getInstance().getMusicList(musicSet);
            if (!songs.isEmpty()) BackgroundExecutor.getInstance().execute(() -> callback.onResult(songs));
            else ToastUtil.show(activity, R.string.list_is_empty);
        });
    }

    // ---- Theme ----

    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        // Only the "dialogAlbumImage" key is handled here. In a dark theme the cover gets a
        // translucent black backing, and in a light theme it is left alone. Either way the method
        // returns true, so the base class never styles this key.
        if ("dialogAlbumImage".equals(key)) {
            if (theme.isDarkTheme())
                view.setBackgroundColor(0x1a000000);
            return true;
        }
        return super.applyThemeAttr(theme, key, view);
    }

    // ---- Menu ----

    @Override
    protected List createMenuItems() {
        // Play, play next and add to queue always come first, then the id-dependent entries, with
        // the delete entries last. For example, id 5 gets rename_playlist, change_cover, either
        // add_to_home_screen or add_to, and delete_playlist, plus edit_tags if
        // MusicSetUtil.isSpecialSet accepts the set.
        ArrayList items = new ArrayList();
        items.add(MenuItem2.of(R.string.operation_play, R.drawable.vector_menu_item_play));
        items.add(MenuItem2.of(R.string.play_next, R.drawable.vector_menu_item_play_next));
        items.add(MenuItem2.of(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        if (musicSet.getId() > 1) {
            items.add(ListItem.ofCheckable(R.string.rename_playlist, R.drawable.vector_menu_item_rename, true));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 ||
                musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11) {
            // The checkable flag is true only for ids -5, -6, -4 and -8; ids -3, -2 and -11 still
            // get the entry, but with false.
            items.add(ListItem.ofCheckable(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist,
                    musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8));
        }
        if (MusicSetUtil.isSpecialSet(musicSet)) {
            items.add(MenuItem2.of(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 ||
                musicSet.getId() == -8 || musicSet.getId() > 1) {
            items.add(MenuItem2.of(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        }
        // Read once and reused below: it sets the hide_folder flag and chooses which of three
        // mutually exclusive entries the next block adds.
        boolean canPinShortcuts = ShortcutPinning.isEnabled(this.activity);
        if (musicSet.getId() == -6) {
            items.add(ListItem.ofCheckable(R.string.hide_folder, R.drawable.vector_menu_item_hide, !canPinShortcuts));
        }
        // When canPinShortcuts is true, every id listed here gets the home-screen entry. Otherwise
        // only -5, -4 and -8 get rename and only ids above 1 get add_to. Id 1 and -6, -3, -2, -11
        // then get nothing.
        if (musicSet.getId() == -5 || musicSet.getId() == -3 || musicSet.getId() == -2 ||
                musicSet.getId() == -11 || musicSet.getId() == -6 || musicSet.getId() == -4 ||
                musicSet.getId() == -8 || musicSet.getId() >= 1) {
            // For id 1 and for ids -3, -2 and -11 this is false, so any entry added for them gets
            // false as its flag.
            boolean selected = musicSet.getId() == -5 || musicSet.getId() == -6 ||
                    musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1;
            if (canPinShortcuts) {
                items.add(ListItem.ofCheckable(R.string.add_to_home_screen, R.drawable.vector_menu_item_home_screen, selected));
            } else if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
                items.add(ListItem.ofCheckable(R.string.rename, R.drawable.vector_menu_item_rename, selected));
            } else if (musicSet.getId() > 1) {
                items.add(ListItem.ofCheckable(R.string.add_to, R.drawable.vector_menu_item_add_to_playlist, selected));
            }
        }
        // This range and the one in the next block do not overlap, so at most one delete entry
        // appears; onMenuItemClick sends both to the same delete dialog.
        if (musicSet.getId() > 1) {
            items.add(MenuItem2.of(R.string.delete_playlist, R.drawable.vector_menu_item_delete));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 ||
                musicSet.getId() == -4 || musicSet.getId() == -8) {
            items.add(MenuItem2.of(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        }
        return items;
    }

    // ---- Header ----

    @Override
    protected void addTitleLayout(LayoutInflater inflater, LinearLayout container) {
        // The base title layout is added first. The set's header row is then inflated into the
        // same container and attached, so the lookups below search that container.
        super.addTitleLayout(inflater, container);
        inflater.inflate(R.layout.dialog_bottom_set_title, container, true);
        ImageView coverImage = container.findViewById(R.id.bottom_image);
        TextView titleText = container.findViewById(R.id.bottom_main_text);
        TextView subtitleText = container.findViewById(R.id.bottom_extra_text);
        ImageLoader.loadSetCoverWithIcon(coverImage, musicSet, 9);

        // Share is shown for ids -5, -6, -4, -8 and any positive id, including 1; for other ids
        // the button keeps the visibility the layout gives it.
        boolean isShareable = musicSet.getId() == -5 || musicSet.getId() == -6 ||
                musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 0;
        if (isShareable) {
            ImageView shareBtn = container.findViewById(R.id.bottom_music_share);
            shareBtn.setVisibility(View.VISIBLE);
            // Tapping share loads the songs in the background and shares them; an empty set shows
            // the toast instead.
            shareBtn.setOnClickListener(v -> loadSongsThen(songs -> {
                ShareUtil.shareSongs(this.activity, (ArrayList) songs);
                return true;
            }));
        }

        // For id -6 the name is treated as a file path: the title is its last segment and the
        // subtitle is the full path, so "/music/rock" shows "rock" over "/music/rock". Other sets
        // show the name over a song-count label.
        if (musicSet.getId() == -6) {
            titleText.setText(new File(musicSet.getName()).getName());
            subtitleText.setText(musicSet.getName());
        } else {
            titleText.setText(musicSet.getName());
            subtitleText.setText(MusicSetUtil.formatSongCountLabel(musicSet.getMusicCount()));
        }
    }

    // ---- Menu click ----

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The sheet closes before any branch runs, which is why the branches use the activity
        // field rather than the dialog's own views.
        dismiss();
        // Items are matched by title resource, so an entry added in createMenuItems does something
        // only if its string is tested here. Rename and rename_playlist share one branch, as do
        // the two delete entries and the two add-to entries.
        if (item.getTitleRes() == R.string.operation_play) {
            loadSongsThen(songs -> {
                // The loaded list serves only as a non-empty check here; playback is started from
                // the set itself rather than from the list.
                AudioController.getInstance().playMusicSet(musicSet, 0);
                return true;
            });
        } else if (item.getTitleRes() == R.string.play_next) {
            loadSongsThen(songs -> {
                AudioController.getInstance().insertMusicsNext((ArrayList) songs);
                return true;
            });
        } else if (item.getTitleRes() == R.string.add_to_queue) {
            loadSongsThen(songs -> {
                AudioController.getInstance().appendMusics((ArrayList) songs);
                return true;
            });
        } else if (item.getTitleRes() == R.string.rename || item.getTitleRes() == R.string.rename_playlist) {
            // The cast requires the hosting activity to be a BMusicActivity; any other activity
            // makes it throw.
            NewPlaylistDialog.newInstanceForSet(musicSet, 1).show(((BMusicActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.delete_from_device || item.getTitleRes() == R.string.delete_playlist) {
            CommonDialog.newInstanceWithBinding(3, new DeleteRequestBuilder().setMusicSet(musicSet)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.change_cover) {
            ArtworkDialog.newInstance(ArtworkRequest.of(musicSet)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.add_to || item.getTitleRes() == R.string.add_to_list) {
            // Without the permission, nothing happens and no message is shown.
            if (PermissionUtil.hasPermission()) ActivityPlaylistSelect.startWithSet(this.activity, musicSet);
        } else if (item.getTitleRes() == R.string.share || item.getTitleRes() == R.string.share_music) {
            loadSongsThen(songs -> {
                ShareUtil.shareSongs(this.activity, (ArrayList) songs);
                return true;
            });
        } else if (item.getTitleRes() == R.string.hide_folder) {
            // Marking the folder hidden, dropping its tracks from the audio controller and opening
            // the hidden-folders screen run in this order in one background task, so the screen
            // opens only after the folder is marked.
            BackgroundTask.execute(() -> {
                MusicDataManager.getInstance().setFolderHidden(musicSet, true);
                AudioController.getInstance().removeMusicInFolder(musicSet.getName());
                ActivityHiddenFolders.start(activity);
            });
        } else if (item.getTitleRes() == R.string.add_to_home_screen) {
            HomeScreenHelper.addToHomeScreen(this.activity, musicSet);
        } else if (item.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(this.activity, musicSet);
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        // Restores the set that newInstance stored under the same "set" key.
        musicSet = arguments.getParcelable("set");
    }
}
