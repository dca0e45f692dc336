package app.audio.control;

import android.content.Context;
import android.content.Intent;

import com.prisario.music.entity.Music;

import app.ads2.MusicPreferences;
import app.util.AppContext;

import playback.PlaybackState;

/**
 * Passes the player's state outwards: the media session, the audio session for system equalizers,
 * and the saved progress that the next start resumes from.
 */
public class StateNotifier {

    /** The progress is saved when it moved this far, or whenever playback is not running. */
    private static final int SAVE_STEP_MS = 5000;

    private Music music;
    private int audioSessionId;
    private int savedPosition = -1;

    /**
     * Called for each track the player loads, with the player's audio session id.
     */
    public void notifyMusic(Music music, int audioSessionId) {
        this.music = music;
        savedPosition = -1;
        PlaybackSession.getInstance().setMusic(music);
        if (audioSessionId != this.audioSessionId) {
            Context context = AppContext.getInstance().getContext();
            if (this.audioSessionId != 0) {
                context.sendBroadcast(effectIntent(android.media.audiofx.AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, this.audioSessionId, context));
            }
            if (audioSessionId != 0) {
                context.sendBroadcast(effectIntent(android.media.audiofx.AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, audioSessionId, context));
            }
            this.audioSessionId = audioSessionId;
        }
    }

    public void notifyProgress(int position, int duration) {
        boolean playing = PlaybackState.isPlaying();
        PlaybackSession.getInstance().setProgress(position, playing);
        if (music != null && (!playing || Math.abs(position - savedPosition) >= SAVE_STEP_MS)) {
            savedPosition = position;
            MusicPreferences.getInstance().setMusicProgress(music.getId(), position);
        }
    }

    private static Intent effectIntent(String action, int sessionId, Context context) {
        Intent intent = new Intent(action);
        intent.putExtra(android.media.audiofx.AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
        intent.putExtra(android.media.audiofx.AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(android.media.audiofx.AudioEffect.EXTRA_CONTENT_TYPE, android.media.audiofx.AudioEffect.CONTENT_TYPE_MUSIC);
        return intent;
    }
}
