/*
 * Keeps one Android MediaSession that publishes the current track's metadata and play state to the
 * system and forwards the system's transport commands into AudioController. setMusic builds and
 * activates the session on its first call, then replaces the metadata on each call; setProgress
 * updates the state only once a session exists. Callback maps each incoming command onto a
 * controller method.
 */
package app.audio.control;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.prisario.music.entity.Music;

import app.util.AppContext;

/**
 * The media session through which the system, headsets and the lock screen see the track and
 * send transport commands to AudioController. Created with the first track, dropped by release().
 */
public class PlaybackSession {

    private static final PlaybackSession instance = new PlaybackSession();

    /**
     * Sent with every state update, so system controls offer only these commands.
     */
    private static final long ACTIONS = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP;

    private MediaSession session;

    private PlaybackSession() {
    }

    public static PlaybackSession getInstance() {
        return instance;
    }

    public void setMusic(Music music) {
        if (session == null) {
            // The session is only ever built here, so progress updates sent before the first track
            // are dropped.
            session = new MediaSession(AppContext.getInstance().getContext(), "MusicPlayer");
            session.setCallback(new Callback());
            session.setActive(true);
        }
        // Duration goes in as a long because MediaMetadata stores it as a long value.
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, music.getArtist())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, music.getAlbum())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, music.getDuration())
                .build());
    }

    /**
     * Ignored while no session exists.
     */
    public void setProgress(int position, boolean playing) {
        if (session != null) {
            session.setPlaybackState(new PlaybackState.Builder()
                    .setActions(ACTIONS)
                    .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, position, playing ? 1f : 0f)
                    .build());
        }
    }

    public void release() {
        if (session != null) {
            session.release();
            // Clearing the field lets the next setMusic build and activate a new session.
            session = null;
        }
    }

    private static class Callback extends MediaSession.Callback {
        @Override
        public void onPlay() {
            AudioController.getInstance().play();
        }

        @Override
        public void onPause() {
            AudioController.getInstance().pausePlayback();
        }

        @Override
        public void onSkipToNext() {
            AudioController.getInstance().playNext();
        }

        @Override
        public void onSkipToPrevious() {
            AudioController.getInstance().playPrevious();
        }

        @Override
        public void onSeekTo(long position) {
            // The session delivers the target as a long, while AudioController.seekTo takes an int
            // position.
            AudioController.getInstance().seekTo((int) position, true);
        }

        @Override
        public void onStop() {
            AudioController.getInstance().stop();
        }
    }
}
