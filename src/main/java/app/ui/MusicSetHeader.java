/*
 * Header for the song list of one music set: a count label plus sort, add, edit, shuffle and play
 * buttons. Sort and add are enabled by the kind of set, and edit, shuffle and play ignore clicks
 * when the set's own music count is zero. The header stays hidden until setCount receives a
 * positive count.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.ads2.MusicSetUtil;

import app.audio.control.AudioController;

import app.dialog2.MusicSetSortDialog;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.util.ViewUtil;

public class MusicSetHeader extends ListHeader {
    private final BaseActivity activity;
    private final TextView countView;
    private final MusicSet musicSet;
    private final String songsText;
    private final View view;

    public MusicSetHeader(BaseActivity activity, ViewGroup viewGroup, MusicSet musicSet) {
        this.activity = activity;
        this.musicSet = musicSet;
        View inflate = activity.getLayoutInflater().inflate(R.layout.fragment_playlist_music_header, viewGroup, false);
        this.view = inflate;
        inflate.setVisibility(View.GONE);
        this.countView = (TextView) inflate.findViewById(R.id.musicset_count);
        this.songsText = activity.getString(R.string.songs);
        View sortButton = inflate.findViewById(R.id.musicset_sort);
        // Sorting is disabled for the sets that MusicSetUtil.isRegularSet rejects: recently
        // played and most played keep their own order.
        ViewUtil.setEnabled(sortButton, MusicSetUtil.isRegularSet(musicSet));
        sortButton.setOnClickListener(v ->
                MusicSetSortDialog.newInstance(this.musicSet).show(this.activity.getSupportFragmentManager(), (String) null));
        View addButton = inflate.findViewById(R.id.musicset_add);
        // Adding songs is enabled only for the stored lists: the favourites and the playlists
        // (positive ids).
        ViewUtil.setEnabled(addButton, musicSet.getId() > 0);
        addButton.setOnClickListener(v -> ActivityMusicSelect.start(this.activity, this.musicSet));
        inflate.findViewById(R.id.musicset_edit).setOnClickListener(v -> {
            // The guard uses the set's stored music count, not the count last passed to setCount.
            if (this.musicSet.getMusicCount() > 0) {
                ActivityEdit.open(this.activity, this.musicSet, null, 0);
            }
        });
        inflate.findViewById(R.id.musicset_shuffle).setOnClickListener(v -> {
            if (this.musicSet.getMusicCount() > 0) {
                // The shuffle button calls playMusicSetOrList on the whole set, passing null as
                // the second argument.
                AudioController.getInstance().playMusicSetOrList(this.musicSet, null);
            }
        });
        inflate.findViewById(R.id.musicset_play).setOnClickListener(v -> {
            if (this.musicSet.getMusicCount() > 0) {
                // The play button passes the set to setMusicList with null for the two middle
                // arguments and 1 as the last.
                AudioController.getInstance().setMusicList(this.musicSet, null, null, 1);
            }
        });
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void setCount(int count) {
        // Any positive count shows the header as "count songs"; zero or less hides it.
        if (count > 0) {
            this.view.setVisibility(View.VISIBLE);
            TextView textView = this.countView;
            textView.setText(count + " " + this.songsText);
            return;
        }
        this.view.setVisibility(View.GONE);
    }
}
