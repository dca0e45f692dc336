/*
 * Menu for a chosen group of music sets that offers share, plus rename when exactly one set with
 * an id above 1 is chosen. Share gathers the supported songs of all chosen sets on the ThreadPools
 * IO executor, then hands them to ShareUtil through BackgroundExecutor. The window is placed above
 * the anchor, with its height estimated from the same item list that getItems builds.
 */
package app.menu;

import android.view.Gravity;
import android.view.View;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import popup.BaseMenuPopup;
import popup.PopupItem;

import app.util.BackgroundExecutor;
import com.lb.library.DensityUtil;
import app.util.DimensionUtils;
import com.lb.library.ToastUtil;

import app.dialog2.NewPlaylistDialog;

import app.util.ShareUtil;

import app.audio.control.MusicSupportChecker;

import app.thread.ThreadPools;

public class SharePopup extends BaseMenuPopup {
    /**
     * The chosen sets: getItems and the share task read the whole list, and rename uses only its
     * first element.
     */
    private List musicSets;

    public SharePopup(BaseActivity activity, List musicSets) {
        super(activity, false);
        this.musicSets = musicSets;
        this.setupPopup();
    }

    @Override
    protected List getItems() {
        ArrayList arrayList = new ArrayList();
        if (this.musicSets.size() == 1 && ((MusicSet) this.musicSets.get(0)).getId() > 1) {
            arrayList.add(PopupItem.of(R.string.rename));
        }
        arrayList.add(PopupItem.of(R.string.share));
        return arrayList;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        if (item.getId() == R.string.rename) {
            // The emptiness check guards the get(0) call for rename.
            if (!this.musicSets.isEmpty()) {
                NewPlaylistDialog.newInstanceForSet((MusicSet) this.musicSets.get(0), 1).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
            }
        } else if (item.getId() == R.string.share) {
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // getSupportedMusics runs on the IO executor with true as its second argument;
                    // an empty result only shows a toast.
                    final List musics = MusicSupportChecker.getSupportedMusics(SharePopup.this.musicSets, true);
                    if (musics.isEmpty()) {
                        ToastUtil.show(SharePopup.this.activity, R.string.select_musics_empty);
                    } else {
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Both branches share all the songs; a single song is passed as a
                                // singletonList holding that song.
                                if (musics.size() > 1) {
                                    ShareUtil.shareSongs(SharePopup.this.activity, musics);
                                } else {
                                    ShareUtil.shareSongs(SharePopup.this.activity, Collections.singletonList((Music) musics.get(0)));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int getGravity() {
        // The same placement as MoreItemsPopup.
        return Gravity.TOP | (DimensionUtils.isRtl(this.activity) ? Gravity.LEFT : Gravity.RIGHT);
    }

    @Override
    protected int[] calculateLocation(View view) {
        int itemHeight = DensityUtil.dp2px(this.activity, 48.0f);
        // getItems is rebuilt here, so the count is 1 or 2; at 2px per dp, 2 items give 96 * 2 +
        // 10 = 202, and y is moved that far above the anchor's top.
        int size = getItems().size();
        int offsetY = (itemHeight * size) + 10;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] = 0;
        location[1] = location[1] - offsetY;
        return location;
    }
}
