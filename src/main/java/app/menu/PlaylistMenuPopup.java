/*
 * Context menu for a single MusicSet whose entries depend on the set's id and contents. getItems
 * builds the list from id tests (-1, -4, -5, -6, -8 and ids above 1), DialogUtil's emptiness check
 * and its clear hint. onItemClick maps each entry to a screen, a dialog or an AudioController
 * call. Entries that need the set's songs load them with MusicDataManager inside BackgroundTask,
 * then run the follow-up step through BackgroundExecutor.
 */
package app.menu;

import android.text.TextUtils;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenuPopup;
import popup.PopupItem;

import app.util.BackgroundExecutor;
import app.util.PermissionUtil;
import com.lb.library.ToastUtil;

import app.dialog2.ArtworkDialog;
import app.dialog2.CommonDialog;
import app.dialog2.MusicSetSortDialog;
import app.dialog2.NewPlaylistDialog;

import app.binding.DeleteRequestBuilder;

import compat.ShortcutPinning;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.ads2.DialogUtil;
import app.ads2.HomeScreenHelper;

public class PlaylistMenuPopup extends BaseMenuPopup {
    /**
     * The set this menu acts on; every id test in getItems and every action in onItemClick reads
     * it.
     */
    private MusicSet musicSet;

    public PlaylistMenuPopup(BaseActivity activity, MusicSet musicSet) {
        super(activity, false);
        this.musicSet = musicSet;
        this.setupPopup();
    }

    @Override
    protected List getItems() {
        // For example, a set with id 2 and a non-empty clear hint yields play next, rename
        // playlist, add to queue, add to list, add to home screen if pinning is enabled, clear and
        // delete playlist, plus select when it is non-empty; id 1 gets the same without rename
        // playlist and delete playlist.
        List data = new ArrayList<>();

        // Select is offered only when DialogUtil.isEmpty reports the set as non-empty.
        if (!DialogUtil.isEmpty(musicSet)) {
            data.add(PopupItem.of(R.string.select));
        }
        // Id -1 is the only set that gets shuffle all and, further down, the equalizer entry in
        // place of the queue and playlist entries.
        if (musicSet.getId() == -1) {
            data.add(PopupItem.of(R.string.shuffle_all));
        }

        // True for every set except -1. It gates play next and, together with ShortcutPinning, the
        // home screen entry.
        boolean addStartSection = musicSet.getId() != -1;
        if (addStartSection) {
            data.add(PopupItem.of(R.string.play_next));
        }
        // Sort, rename and change cover share the ids -4, -5 and -8; -6 gets only change cover,
        // and ids above 1 get rename playlist instead of rename.
        if (musicSet.getId() == -5
                || musicSet.getId() == -4 || musicSet.getId() == -8) {
            data.add(PopupItem.ofBadge(R.string.sort_by));
        }

        if (musicSet.getId() == -5
                || musicSet.getId() == -4
                || musicSet.getId() == -8) {
            data.add(PopupItem.of(R.string.rename));
        } else if (musicSet.getId() > 1) {
            data.add(PopupItem.of(R.string.rename_playlist));
        }
        if (musicSet.getId() == -5
                || musicSet.getId() == -4
                || musicSet.getId() == -8 || musicSet.getId() == -6) {
            data.add(PopupItem.of(R.string.change_cover));
        }

        if (musicSet.getId() != -1) {
            data.add(PopupItem.of(R.string.add_to_queue));
            data.add(PopupItem.of(R.string.add_to_list));
        } else {
            data.add(PopupItem.of(R.string.equalizer));
        }
        if (addStartSection && ShortcutPinning.isEnabled(this.activity)) {
            data.add(PopupItem.of(R.string.add_to_home_screen));
        }

        // The clear entry appears only when DialogUtil returns a non-empty hint, and that hint
        // becomes its subtitle.
        String clearHint = DialogUtil.getClearHint(this.activity, musicSet);
        if (!TextUtils.isEmpty(clearHint)) {
            data.add(PopupItem.of(R.string.clear).withSubtitle(clearHint));
        }
        if (musicSet.getId() > 1) {
            data.add(PopupItem.of(R.string.delete_playlist));
        }
        return data;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        if (item.getId() == R.string.select) {
            if (musicSet == null) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            // ActivityEdit receives the set itself rather than a loaded song list.
            ActivityEdit.open(this.activity, musicSet, null, 0);
        } else if (item.getId() == R.string.shuffle_all) {
            // Each song-loading branch reads the list inside BackgroundTask and runs the
            // AudioController step only from the BackgroundExecutor task, after the list is ready.
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDataManager.getInstance().getMusicList(musicSet);
                BackgroundExecutor.getInstance().execute(() -> {
                    AudioController.getInstance().playMusicSetOrList(musicSet, musics);
                });
            });
        } else if (item.getId() == R.string.play_next) {
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDataManager.getInstance().getMusicList(musicSet);
                BackgroundExecutor.getInstance().execute(() -> {
                    AudioController.getInstance().insertMusicsNext(musics);
                });
            });
        } else if (item.getId() == R.string.sort_by) {
            MusicSetSortDialog.newInstance(this.musicSet).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.delete_playlist) {
            // Delete and clear both open a CommonDialog with a DeleteRequestBuilder for this set;
            // they differ only in the first argument, which is 3 here and 4 for clear.
            CommonDialog dialog = CommonDialog.newInstanceWithBinding(3, new DeleteRequestBuilder().setMusicSet(musicSet));
            dialog.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.change_cover) {
            ArtworkDialog.newInstance(ArtworkRequest.of(musicSet)).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.rename || item.getId() == R.string.rename_playlist) {
            // Rename and rename playlist open the same NewPlaylistDialog for this set with
            // argument 1.
            NewPlaylistDialog.newInstanceForSet(this.musicSet, 1).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.add_to_queue) {
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDataManager.getInstance().getMusicList(musicSet);
                BackgroundExecutor.getInstance().execute(() -> {
                    // An empty set only gets a toast; otherwise the toast reports the count, so 12
                    // songs format enqueue_msg_count with 12, and the songs are appended after it.
                    if (musics.isEmpty()) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                        return;
                    }
                    ToastUtil.show(this.activity, activity.getString(R.string.enqueue_msg_count, musics.size()));
                    AudioController.getInstance().appendMusics(musics);
                });
            });
        } else if (item.getId() == R.string.add_to_list) {
            // Without PermissionUtil.hasPermission this entry only closes the menu.
            if (PermissionUtil.hasPermission()) {
                BackgroundTask.execute(() -> {
                    ArrayList musics = MusicDataManager.getInstance().getMusicList(musicSet);
                    BackgroundExecutor.getInstance().execute(() -> {
                        if (musics.isEmpty()) {
                            ToastUtil.show(activity, R.string.list_is_empty);
                            return;
                        }
                        ActivityPlaylistSelect.startForResult(this.activity, musics, 0);
                    });
                });
            }
        } else if (item.getId() == R.string.clear) {
            // Clear checks getMusicCount on the stored set instead of loading its songs, so a
            // count of zero stops before the dialog opens.
            if (musicSet.getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            CommonDialog dialog = CommonDialog.newInstanceWithBinding(4, new DeleteRequestBuilder().setMusicSet(this.musicSet));
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.add_to_home_screen) {
            HomeScreenHelper.addToHomeScreen(this.activity, this.musicSet);
        } else if (item.getId() == R.string.equalizer) {
            AndroidUtil.start(this.activity, ActivityEqualizer.class);
        }
    }
}
