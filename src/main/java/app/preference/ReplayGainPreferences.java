/*
 * Handles the replay-gain section. The mode row opens a single-choice list of none, track and
 * album, and the preamp row opens ReplayGainPreampDialog. Both do nothing without
 * PermissionUtil.hasPermission(). The chosen index is stored under replay_gain_mode and passed to
 * AudioController.applyReplayGain through a filter built from matchesMode, and then the row's
 * summary is rebuilt from the stored value.
 */
package app.preference;

import android.view.View;

import audioplayer.free.music.player.R;

import app.dialog2.ReplayGainPreampDialog;

import app.audio.AudioItem;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ActionTracker;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;

import app.popup.ListDialog;

import app.util.PermissionUtil;

/**
 * 回放增益设置
 */
public class ReplayGainPreferences extends PreferencePage implements View.OnClickListener {
    private final PreferenceItemView replayGainMode;

    public ReplayGainPreferences(BaseActivity activity) {
        super(activity);
        replayGainMode = activity.findViewById(R.id.preference_replay_gain_mode);
        replayGainMode.setOnClickListener(this);
        activity.findViewById(R.id.preference_replay_gain_preamp).setOnClickListener(this);

        updateReplayGainSummary();
    }

    /**
     * Filter predicate: true when the item reports the given mode index.
     */
    private static boolean matchesMode(int mode, AudioItem item) {
        return item.isReplayGainMode(mode);
    }

    private void updateReplayGainSummary() {
        int mode = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
        // Example: stored 1 gives track and 2 gives album; 0 or any other value gives none.
        int summaryRes = mode == 1 ?
                R.string.replay_gain_track
                : mode == 2
                ? R.string.replay_gain_album
                : R.string.replay_gain_none;
        replayGainMode.setTips(activity.getString(summaryRes));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_replay_gain_mode) {
            if (!PermissionUtil.hasPermission()) {
                return;
            }

            // Entry order none, track, album must match the values 0, 1, 2 that
            // updateReplayGainSummary reads. The capacity of 2 is only a hint, and the list grows
            // to three.
            List<String> dataList = new ArrayList<>(2);
            dataList.add(activity.getString(R.string.replay_gain_none));
            dataList.add(activity.getString(R.string.replay_gain_track));
            dataList.add(activity.getString(R.string.replay_gain_album));

            ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
            builder.title = activity.getString(R.string.replay_gain_mode);
            builder.items = dataList;
            // Preselects the stored mode, defaulting to 0 (none) when nothing is stored.
            builder.checkedIndex = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
            builder.checkIconRes = R.drawable.vector_single_check_selector;
            builder.onItemClickListener = (parent, view, position, id) -> {
                ActionTracker.track();
                // The clicked index is stored as is. Example: picking album stores 2.
                MusicPreferences.getInstance().putInt("replay_gain_mode", position);
                // Each item handed to the filter is cast to AudioItem and matched against the
                // chosen position; false is the second argument.
                AudioController.getInstance().applyReplayGain(replayItem ->
                        matchesMode(position, (AudioItem) replayItem), false);
                updateReplayGainSummary();
            };
            ListDialog.show(activity, builder);
        } else if (v.getId() == R.id.preference_replay_gain_preamp) {
            if (PermissionUtil.hasPermission()) {
                ReplayGainPreampDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }
    }
}
