/*
 * Handles the playlist section. The add-position row shows whether new tracks go to the top or the
 * end. The track-limit row shows a summary from TrackLimitUtil. Each row opens its dialog only
 * when PermissionUtil.hasPermission() is true. The add-position dialog writes the chosen index
 * straight to MusicPreferences and refreshes the tip. The track-limit tip is refreshed whenever a
 * TrackLimitUtil.Event reaches onEvent, and the constructor sends one to itself to fill it at
 * start.
 */
package app.preference;

import android.view.View;
import android.widget.AdapterView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.PlaylistLimitDialog;

import app.playlist.TrackLimitUtil;

import app.dialog.ActionTracker;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;

import app.popup.ListDialog;

import app.util.PermissionUtil;

/**
 * 播放列表设置
 */
public class PlaylistPreferences extends PreferencePage implements View.OnClickListener {
    private final PreferenceItemView trackLimit;
    private final PreferenceItemView addPosition;

    public PlaylistPreferences(BaseActivity activity) {
        super(activity);
        this.addPosition = activity.findViewById(R.id.preference_playlist_add_position);
        addPosition.setOnClickListener(this);
        updateAddPositionTips();
        trackLimit = activity.findViewById(R.id.preference_playlist_track_limit);
        trackLimit.setOnClickListener(this);
        // This reuses onEvent's refresh path for the initial tip; trackLimit must be assigned
        // before this call.
        onEvent(new TrackLimitUtil.Event());
    }

    private void updateAddPositionTips() {
        int position = MusicPreferences.getInstance().getPlaylistAddPosition();
        // Only 0 (top) and 1 (end) have tips; any other stored value leaves the previous tip in
        // place.
        switch (position) {
            case 0:
                addPosition.setTips(R.string.add_music_position_top);
                break;
            case 1:
                addPosition.setTips(R.string.add_music_position_end);
                break;
        }
    }

    private void showAddPositionDialog() {
        // List order must match the stored index: entry 0 is top and entry 1 is end, the same
        // mapping updateAddPositionTips reads back.
        List<String> dataList = new ArrayList<>(2);
        dataList.add(activity.getString(R.string.add_music_position_top));
        dataList.add(activity.getString(R.string.add_music_position_end));

        ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
        builder.items = dataList;
        builder.checkedIndex = MusicPreferences.getInstance().getPlaylistAddPosition();
        builder.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActionTracker.track();
                // The clicked index becomes the new position. Example: tapping the second entry
                // stores 1, and the tip becomes the end string.
                MusicPreferences.getInstance().setPlaylistAddPosition(position);
                updateAddPositionTips();
            }
        };
        ListDialog.show(activity, builder);
    }

    @Override
    public void onEvent(Object event) {
        // The base handling runs first, then the track-limit tip is rebuilt only for its own event
        // type.
        super.onEvent(event);
        if (event instanceof TrackLimitUtil.Event) {
            trackLimit.setTips(TrackLimitUtil.getTips(activity));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_playlist_track_limit) {
            if (PermissionUtil.hasPermission()) {
                PlaylistLimitDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_playlist_add_position) {
            if (PermissionUtil.hasPermission()) {
                showAddPositionDialog();
            }
        }
    }
}
