/*
 * Runs the lyrics section of the settings page: the desktop-lyrics row and the status-bar-lyrics
 * row. onStart checks the overlay-style permission with request code 20 and enables desktop lyrics
 * when it is granted. onResume refreshes the desktop row and writes the status-bar summary from
 * LyricManager's current config. A click on the status-bar row opens its own activity.
 */
package app.preference;

import android.view.View;

import audioplayer.free.music.player.R;

import app.desklyric.DeskLyricManager;
import app.permission.LockScreenPermission;
import app.statusbar.LyricManager;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;
import com.prisario.music.view.PreferenceItemView;

public class StatusBarLyricsPreferences extends PreferencePage implements View.OnClickListener {
    /**
     * Gets no listener here; it is only refreshed in onResume.
     */
    private final PreferenceDeskLrcItemView deskLrc;
    private final PreferenceItemView statusBarLyrics;

    public StatusBarLyricsPreferences(BaseActivity activity) {
        super(activity);
        deskLrc = activity.findViewById(R.id.preference_show_desk_lrc);

        statusBarLyrics = activity.findViewById(R.id.preference_status_bar_lyrics);
        statusBarLyrics.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Code 20 identifies this page's permission request. A grant turns desktop lyrics on, and
        // a denial changes nothing.
        LockScreenPermission.checkPermission(activity, 20, granted -> {
            if (granted) {
                DeskLyricManager.getInstance().setEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both rows are refreshed on every resume, so changes made in the status-bar lyrics
        // activity or in system settings show up when the user returns.
        deskLrc.refresh();

        int value;
        if (LyricManager.getInstance().getConfig().isEnabled()) {
            value = R.string.sbar_lyric_opened;
        } else {
            value = R.string.sbar_lyric_closed;
        }
        statusBarLyrics.setTips(activity.getString(value));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_status_bar_lyrics) {
            ActivityStatusBarLyrics.start(activity);
        }
    }
}
