/*
 * Header for a music set's song list that shows the song count and a sort button, which opens
 * MusicSetSortDialog for that set. The header stays hidden until setCount reports at least one
 * song.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.dialog2.MusicSetSortDialog;

public class MusicSetHeaderHolder extends ListHeader {
    private final View headerView;
    private final TextView countText;
    private final String songsLabel;
    private final MusicSet musicSet;
    private final BaseActivity activity;

    public MusicSetHeaderHolder(BaseActivity activity, ViewGroup parent, MusicSet set) {
        headerView = activity.getLayoutInflater().inflate(R.layout.fragment_item_header, parent, false);
        this.activity = activity;
        this.musicSet = set;
        this.headerView.setVisibility(View.GONE);
        countText = headerView.findViewById(R.id.count);
        songsLabel = activity.getString(R.string.songs);

        View sortButton = headerView.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener(v -> {
            MusicSetSortDialog dialog = MusicSetSortDialog.newInstance(musicSet);
            dialog.show(activity.getSupportFragmentManager(), null);
        });
    }

    @Override
    public View getView() {
        return headerView;
    }

    @Override
    public void setCount(int count) {
        // A count of 12 shows as 12, a space and the songs string; a count of zero or below hides
        // the header.
        if (count > 0) {
            headerView.setVisibility(View.VISIBLE);
            countText.setText(count + " " + songsLabel);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }
}
