/*
 * Builds the sort menu for one music set from its saved sort style and reverse flag. On a pick it
 * writes both back to MusicPreferences and tells AudioController that the playlist changed.
 * Settings are keyed by set id and by whether the host is ActivityMusicSelect, so that screen
 * keeps its own order. Some set ids add or drop rows, and sets with positive ids also have their
 * stored list rewritten on a background task.
 */
package app.dialog2;

import android.os.Bundle;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;


import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.ads2.MusicPreferences;

import app.util.AppContext;
import com.lb.library.ToastUtil;

/**
 * Sort menu for one MusicSet, read from the "set" argument by readArguments.
 */
public class MusicSetSortDialog extends BaseSortDialog {
    private MusicSet musicSet;

    /**
     * A null sortKey keeps the saved style and only writes the reverse flag; any non-null key also
     * replaces the style.
     */
    private void applySort(String sortKey, boolean reverse, MusicSet musicSet) {
        boolean isSelectMusic = context instanceof ActivityMusicSelect;
        if (sortKey != null) {
            MusicPreferences.getInstance().setSortStyleFull(musicSet.getId(), sortKey, isSelectMusic);
        }
        MusicPreferences.getInstance().setSortReverse(musicSet.getId(), reverse, isSelectMusic);
        // For the random key, a background task first checks that the set has music; an empty set
        // shows a toast and skips the update.
        if ("sort".equals(sortKey)) {
            BackgroundTask.execute(() -> {
                if (!MusicDataManager.getInstance().hasMusic(musicSet.getId())) {
                    ToastUtil.show(AppContext.getInstance().getContext(), R.string.list_is_empty);
                    return;
                }
                AudioController.getInstance().notifyPlaylistUpdated();
            });
        } else if (musicSet.getId() > 0) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList list = MusicDataManager.getInstance().getMusicList(musicSet);
                    MusicDataManager.getInstance().updateMusicSet(list, musicSet.getId());
                    AudioController.getInstance().notifyPlaylistUpdated();
                }
            });
        } else {
            AudioController.getInstance().notifyPlaylistUpdated();
        }
    }

    public static MusicSetSortDialog newInstance(MusicSet musicSet) {
        MusicSetSortDialog dialog = new MusicSetSortDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("set", musicSet);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected List createMenuItems() {
        boolean isSelectMusic = context instanceof ActivityMusicSelect;
        // Both lookups dereference musicSet, so readArguments must have run before the menu is
        // built.
        String sortStyle = MusicPreferences.getInstance().getSortStyleFor(musicSet.getId(), isSelectMusic);
        boolean isSortReverse = MusicPreferences.getInstance().isSortReverseWithDefault(musicSet.getId(), isSelectMusic);
        ArrayList arrayList = new ArrayList();
        // Only set -5 gets the track-order row, and it also loses the album row; set -4 drops the
        // artist row and set -6 drops the folder row.
        if (musicSet.getId() == -5) {
            arrayList.add(SortItem.createChecked(R.string.sort_default, "track".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_album_default));
        }
        // Only the two title rows read the reverse flag. For example, style title with reverse
        // true checks Title Z-A, while other styles show as checked whatever the flag is.
        arrayList.add(SortItem.createChecked(R.string.sort_title, "title".equals(sortStyle) && !isSortReverse).withIcon(R.drawable.vector_menu_sort_a_z));
        arrayList.add(SortItem.createChecked(R.string.sort_title_reverse, "title".equals(sortStyle) && isSortReverse).withIcon(R.drawable.vector_menu_sort_z_a));
        arrayList.add(SortItem.createChecked(R.string.sort_year, "year".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_year));
        if (musicSet.getId() != -4) {
            arrayList.add(SortItem.createChecked(R.string.sort_artist, "artist".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_artist));
        }
        if (musicSet.getId() != -5) {
            arrayList.add(SortItem.createChecked(R.string.sort_album, "album".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_album));
        }
        if (musicSet.getId() != -6) {
            arrayList.add(SortItem.createChecked(R.string.sort_folder, "folder_name".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_folder));
        }
        arrayList.add(SortItem.createChecked(R.string.sort_add_time, "date".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_date));
        arrayList.add(SortItem.createChecked(R.string.sort_size, "size".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_size));
        arrayList.add(SortItem.createChecked(R.string.sort_duration, "duration".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_duration));
        arrayList.add(SortItem.createChecked(R.string.sort_random, "sort".equals(sortStyle)).withIcon(R.drawable.vector_menu_sort_radom));
        // The reverse row is never checked; it toggles the current direction.
        arrayList.add(SortItem.create(R.string.sort_reverse).withIcon(R.drawable.vector_menu_sort_reverse));
        return arrayList;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // Dismissing with state loss allowed lets the click close the menu even after the host has
        // saved its state.
        dismissAllowingStateLoss();
        int titleRes = item.getTitleRes();
        // Every row passes reverse false except Title Z-A, so picking any style resets the
        // direction; the default row applies only on set -5.
        if (titleRes == R.string.sort_default) {
            if (musicSet.getId() == -5) {
                applySort("track", false, musicSet);
            }
        } else if (titleRes == R.string.sort_title) {
            applySort("title", false, musicSet);
        } else if (titleRes == R.string.sort_title_reverse) {
            applySort("title", true, musicSet);
        } else if (titleRes == R.string.sort_year) {
            applySort("year", false, musicSet);
        } else if (titleRes == R.string.sort_artist) {
            applySort("artist", false, musicSet);
        } else if (titleRes == R.string.sort_album) {
            applySort("album", false, musicSet);
        } else if (titleRes == R.string.sort_folder) {
            applySort("folder_name", false, musicSet);
        } else if (titleRes == R.string.sort_add_time) {
            applySort("date", false, musicSet);
        } else if (titleRes == R.string.sort_size) {
            applySort("size", false, musicSet);
        } else if (titleRes == R.string.sort_duration) {
            applySort("duration", false, musicSet);
        } else if (titleRes == R.string.sort_random) {
            applySort("sort", false, musicSet);
        } else if (titleRes == R.string.sort_reverse) {
            // Flips the saved flag and keeps the style: for example, title with reverse false
            // becomes title with reverse true, which shows as Title Z-A the next time the menu
            // opens.
            applySort(null, !MusicPreferences.getInstance().isSortReverseWithDefault(musicSet.getId(), context instanceof ActivityMusicSelect), musicSet);
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        this.musicSet = (MusicSet) bundle.getParcelable("set");
    }
}
