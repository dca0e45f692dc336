/*
 * Overflow menu for the playlists screen as a whole, offering select, sort, backup, restore,
 * removal of empty playlists and the equalizer. Only sets with an id above 1 are handled as user
 * playlists. Select passes only those to ActivityPlaylistEdit, and the cleanup deletes only those
 * that have no songs.
 */
package app.menu;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenuPopup;
import popup.PopupItem;

import com.lb.library.ToastUtil;

import app.dialog2.MusicSortDialog;
import app.dialog2.NewPlaylistDialog;
import app.dialog2.RecoveryListDialog;

import app.backup.BackupManager;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

public class PlaylistsPopup extends BaseMenuPopup {

    public PlaylistsPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List getItems() {
        List data = new ArrayList();
        data.add(PopupItem.of(R.string.select));
        data.add(PopupItem.ofBadge(R.string.sort_by));
        data.add(PopupItem.of(R.string.list_backup));
        data.add(PopupItem.of(R.string.list_recovery));
        data.add(PopupItem.of(R.string.list_delete_empty));
        data.add(PopupItem.of(R.string.equalizer));
        return data;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        if (item.getId() == R.string.select) {
            // The host is cast to MainActivity, so this popup must be shown from that activity; a
            // null set list is handled as an empty one.
            List list = ((MainActivity) activity).getMusicSetList();
            if (list == null) {
                list = new ArrayList<>();
            }
            List data = new ArrayList<>();
            for (MusicSet musicSet : (List<MusicSet>) list) {
                // Ids of 1 and below are skipped, so sets with ids -1, 1, 2 and 5 leave only 2 and
                // 5; an empty result shows a toast instead of opening the editor.
                if (musicSet.getId() > 1) {
                    data.add(musicSet);
                }
            }
            if (data.isEmpty()) {
                ToastUtil.show(activity, R.string.playlist_is_empty);
                return;
            }
            ActivityPlaylistEdit.start(activity, data);
        } else if (item.getId() == R.string.sort_by) {
            // The sort dialog is given the fixed set id 1.
            MusicSortDialog.newInstance(1).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.new_list) {
            NewPlaylistDialog.newInstance(0).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.list_backup) {
            BackupManager.getInstance().backup();
        } else if (item.getId() == R.string.list_recovery) {
            RecoveryListDialog.newInstance().show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.list_delete_empty) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The whole scan and delete runs inside BackgroundTask, reading the playlists
                    // with getPlaylists(false).
                    boolean anyDeleted = false;
                    for (MusicSet next : (ArrayList<MusicSet>) MusicDataManager.getInstance().getPlaylists(false)) {
                        if (next.getId() > 1 && next.getMusicCount() == 0) {
                            MusicDataManager.getInstance().deleteSet(next);
                            anyDeleted = true;
                        }
                    }
                    // AudioController is notified only when at least one set was deleted;
                    // otherwise only the failure toast appears.
                    if (anyDeleted) {
                        ToastUtil.show(activity, R.string.delete_success);
                        AudioController.getInstance().notifyPlaylistUpdated();
                        return;
                    }
                    ToastUtil.show(activity, R.string.list_delete_empty_failed);
                }
            });
        } else if (item.getId() == R.string.equalizer) {
            AndroidUtil.start(this.activity, ActivityEqualizer.class);
        }
    }
}
