/*
 * Overflow menu for the song list of one set, identified by the setId passed in, offering select,
 * shuffle all and equalizer. Select either uses a list already held in the popup or loads the
 * set's songs through MusicDataManager inside a BackgroundTask. It then hands
 * ActivityMusicSetEdit.start to BackgroundExecutor.
 */
package app.menu;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenuPopup;
import popup.PopupItem;

import app.util.BackgroundExecutor;

import app.dialog2.MusicSortDialog;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.ads2.MusicSetUtil;

public class MusicListPopup extends BaseMenuPopup {

    /**
     * The set id used to load songs, for the edit screen, and for the view-mode and sort entries.
     */
    private int setId;

    /**
     * When non-null, select opens the edit screen with this list instead of loading one from
     * MusicDataManager.
     */
    private List selectedList;

    public MusicListPopup(BaseActivity activity, int setId) {
        super(activity, false);
        this.setId = setId;
        this.setupPopup();
    }

    @Override
    protected List getItems() {
        List data = new ArrayList<>();
        data.add(PopupItem.of(R.string.select));
        data.add(PopupItem.of(R.string.shuffle_all));
        data.add(PopupItem.of(R.string.equalizer));
        return data;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        if (item.getId() == R.string.select) {
            if (selectedList == null) {
                BackgroundTask.execute(() -> {
                    // getMusicList is called inside the BackgroundTask, and the start call is
                    // queued on BackgroundExecutor only once the list is in hand.
                    ArrayList musics = MusicDataManager.getInstance().getMusicList(setId);
                    BackgroundExecutor.getInstance().execute(() -> ActivityMusicSetEdit.start(activity, setId, musics, null, 0));
                });
            } else {
                ActivityMusicSetEdit.start(this.activity, setId, selectedList, null, 0);
            }
        } else if (item.getId() == R.string.shuffle_all) {
            // Plays the set made by MusicSetUtil.createSongsSet for this activity, passing null as
            // the song list.
            AudioController.getInstance().playMusicSetOrList(MusicSetUtil.createSongsSet(activity), null);
        } else if (item.getId() == R.string.view_as) {
            new ViewModePopup((BaseActivity) this.activity, setId).show(this.anchorView);
        } else if (item.getId() == R.string.sort_by) {
            MusicSortDialog.newInstance(setId).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (item.getId() == R.string.equalizer) {
            AndroidUtil.start(this.activity, ActivityEqualizer.class);
        }
    }
}
