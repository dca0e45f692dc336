package player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicPreferences;
import app.audio.AudioItem;
import app.audio.control.AudioController;
import app.audio.control.PlayerSettings;
import app.data.MusicDataManager;
import app.thread.ThreadPools;
import app.util.AppContext;

import effect.AudioEffect;

import util.PlayCallback;

/**
 * Plays tracks from their files with android.media.MediaPlayer and reports to a PlayerListener.
 * Flags of play(): 1 and 2 play (2 is the controller's "keep a loaded track going"), 4 reloads a
 * track that is already loaded, 8 loads without starting, 16 marks the last session's track,
 * whose load errors are only logged. A loaded track is resumed or paused instead of reloaded
 * unless 4 is set. Besides, it scales the volume by the track's replay gain (AudioItem), fades
 * it on pause and resume, hands over gaplessly to a second player prepared through
 * AudioController.prepareNextMusic, and cross-fades near the end
 * of a track through AudioController.crossFadeToNext, as PlayerSettings say. Main thread only.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "MusicPlayer";
    private static final int FLAG_RESTART = 4;
    private static final int FLAG_PAUSED = 8;
    private static final int FLAG_RESTORE = 16;
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int VOLUME_FADE_MS = 800;
    private static final int FADE_STEP_MS = 50;
    /** A track that ends sooner than this after its start makes the next one wait. */
    private static final long MIN_PLAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> preparedActions = new ArrayList<>();
    private final AudioEffect effect = AudioEffect.load();
    private float speed = MusicPreferences.getInstance().getPlaySpeed();
    private float pitch = MusicPreferences.getInstance().getPlayPitch();
    private PlayerListener listener;

    private MediaPlayer mediaPlayer;
    private Music playingMusic;
    private boolean preparing;
    private boolean prepared;
    /** Whether playback is wanted: a preparing track starts once prepared. */
    private boolean playing;
    private boolean reportedPlaying;
    private boolean quiet;
    private int pendingSeek;
    private long startTime;

    /** Volume factor of the fade on pause and resume. */
    private float fadeLevel = 1f;
    private float fadeTarget = 1f;
    private Runnable fadeEnd;

    /** Replay gains of the loaded, the next and the cross-faded-out tracks, read once prepared. */
    private AudioItem replayItem = new AudioItem(Float.NaN, Float.NaN);
    private AudioItem nextReplayItem;
    private AudioItem fadingReplayItem;

    private MediaPlayer nextPlayer;
    private Music nextMusic;
    private boolean nextPrepared;
    /** Set once the controller was asked for the track after the loaded one. */
    private boolean nextAsked;
    /** The loaded track came by gapless handover and play() has not claimed it yet. */
    private boolean handedOver;

    /** The outgoing player of a cross fade. */
    private MediaPlayer fadingPlayer;
    /** Volume factor of the incoming player during a cross fade. */
    private float crossLevel = 1f;
    private boolean crossFadeAsked;
    private Runnable crossFadeDone;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playing || !prepared) {
                return;
            }
            int position = getPosition();
            int duration = getDuration();
            listener.onProgressChanged(position, duration);
            PlayerSettings settings = settings();
            int fade = settings.getFadeDuration();
            if (settings.isCrossFade() && !crossFadeAsked && fadingPlayer == null
                    && duration > 2 * fade && duration - position <= fade) {
                crossFadeAsked = true;
                AudioController.getInstance().crossFadeToNext(null);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            float step = (float) FADE_STEP_MS / VOLUME_FADE_MS;
            fadeLevel = fadeLevel < fadeTarget ? Math.min(fadeTarget, fadeLevel + step) : Math.max(fadeTarget, fadeLevel - step);
            applyVolume();
            if (fadeLevel != fadeTarget) {
                handler.postDelayed(this, FADE_STEP_MS);
                return;
            }
            Runnable end = fadeEnd;
            fadeEnd = null;
            if (end != null) {
                end.run();
            }
        }
    };

    private final Runnable crossTask = new Runnable() {
        @Override
        public void run() {
            crossLevel = Math.min(1f, crossLevel + (float) FADE_STEP_MS / Math.max(FADE_STEP_MS, settings().getFadeDuration()));
            applyVolume();
            if (crossLevel >= 1f) {
                finishCrossFade();
            } else {
                handler.postDelayed(this, FADE_STEP_MS);
            }
        }
    };

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(Music music, int flags) {
        finishCrossFade();
        boolean paused = (flags & FLAG_PAUSED) != 0;
        if (handedOver && music.equals(playingMusic)) {
            // The completion report of the track before led here: this one is already playing.
            handedOver = false;
            if (paused) {
                pauseWithoutFade();
            }
            askForNext();
            return;
        }
        handedOver = false;
        boolean loaded = mediaPlayer != null && (prepared || preparing) && music.equals(playingMusic);
        if (loaded && (flags & FLAG_RESTART) == 0) {
            if (paused) {
                pauseWithoutFade();
            } else {
                resume();
            }
            return;
        }
        load(music, flags);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public Music getPlayingMusic() {
        return playingMusic;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Starts a loaded track, with a fade-in when volume fade is on; a preparing one starts once
     * prepared.
     */
    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        setPlaying(true);
        if (prepared) {
            startPlayer(true);
        }
    }

    /**
     * Pauses, after a fade-out when volume fade is on.
     */
    public void pause() {
        finishCrossFade();
        if (!playing) {
            return;
        }
        setPlaying(false);
        handler.removeCallbacks(progressTask);
        if (prepared && settings().isVolumeFade()) {
            fadeTo(0f, this::pauseNow);
        } else {
            pauseNow();
        }
    }

    public void pauseWithoutFade() {
        finishCrossFade();
        handler.removeCallbacks(fadeTask);
        fadeEnd = null;
        setPlaying(false);
        handler.removeCallbacks(progressTask);
        pauseNow();
    }

    /**
     * Stops at once. keepLoaded keeps the track loaded at its start, so resume() plays it again;
     * otherwise the player is released. onStopped runs when done.
     */
    public void stopPlayback(boolean keepLoaded, Runnable onStopped) {
        finishCrossFade();
        handler.removeCallbacks(fadeTask);
        fadeEnd = null;
        setPlaying(false);
        releaseNext();
        if (keepLoaded && prepared) {
            handler.removeCallbacks(progressTask);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
        } else {
            releaseMain();
            playingMusic = null;
        }
        listener.onProgressChanged(0, getDuration());
        onStopped.run();
    }

    /**
     * Before the track is prepared, the position is kept and applied when it is. A user's seek is
     * reported at once.
     */
    public void seek(int position, boolean fromUser) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            pendingSeek = position;
        }
        crossFadeAsked = false;
        if (fromUser) {
            listener.onProgressChanged(position, getDuration());
        }
    }

    /**
     * Runs now when prepared, otherwise when the next track is.
     */
    public void whenPrepared(Runnable action) {
        if (prepared) {
            action.run();
        } else {
            preparedActions.add(action);
        }
    }

    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applyPlaybackParams();
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        applyPlaybackParams();
    }

    public AudioEffect getEffect() {
        return effect;
    }

    public AudioItem getReplayItem() {
        return replayItem;
    }

    /**
     * The editor changes the effect and says whether it did; a change is applied, and saved when
     * persist is set.
     */
    public void setPlayerEffect(PlayCallback<AudioEffect> editor, boolean persist) {
        if (editor.onResult(effect)) {
            applyVolume();
            if (persist) {
                effect.save();
            }
        }
    }

    /**
     * Prepares the track that follows for the gapless handover.
     */
    public void prepareNext(Music next) {
        releaseNext();
        nextMusic = next;
        if (mediaPlayer == null || !new File(next.getPath()).exists()) {
            return;
        }
        nextPlayer = createPlayer();
        try {
            nextPlayer.setDataSource(next.getPath());
            nextPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // The track fails in turn when it is played.
            releaseNext();
        }
    }

    /**
     * Starts the next track under the fading-out current one. With no next track (null), nothing
     * happens and the current one plays to its end.
     */
    public void crossFade(Music next, Runnable onComplete) {
        if (next == null || !prepared || !playing) {
            return;
        }
        finishCrossFade();
        releaseNext();
        handler.removeCallbacks(progressTask);
        fadingPlayer = mediaPlayer;
        fadingReplayItem = replayItem;
        mediaPlayer = null;
        crossFadeDone = onComplete;
        crossLevel = 0f;
        load(next, 1);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == nextPlayer) {
            nextPrepared = true;
            nextReplayItem = AudioItem.read(nextMusic.getPath());
            if (mediaPlayer != null) {
                mediaPlayer.setNextMediaPlayer(nextPlayer);
            }
            return;
        }
        if (mp != mediaPlayer) {
            return;
        }
        preparing = false;
        prepared = true;
        replayItem = AudioItem.read(playingMusic.getPath());
        if (pendingSeek > 0) {
            mp.seekTo(pendingSeek);
        }
        if (playing) {
            startTime = SystemClock.elapsedRealtime();
            countPlay();
            startPlayer(false);
            if (fadingPlayer != null) {
                handler.post(crossTask);
            }
        } else {
            applyVolume();
        }
        List<Runnable> actions = new ArrayList<>(preparedActions);
        preparedActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
        listener.onProgressChanged(getPosition(), getDuration());
        askForNext();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == fadingPlayer) {
            finishCrossFade();
            return;
        }
        if (mp != mediaPlayer) {
            return;
        }
        Music finished = playingMusic;
        handler.removeCallbacks(progressTask);
        if (nextPlayer != null && nextPrepared) {
            // Gapless handover: the next player has started by itself.
            mediaPlayer.release();
            mediaPlayer = nextPlayer;
            playingMusic = nextMusic;
            replayItem = nextReplayItem;
            nextPlayer = null;
            nextPrepared = false;
            nextAsked = false;
            handedOver = true;
            crossFadeAsked = false;
            startTime = SystemClock.elapsedRealtime();
            countPlay();
            applyVolume();
            if (!mediaPlayer.isPlaying()) {
                // Where the framework did not start it already.
                mediaPlayer.start();
            }
            applyPlaybackParams();
            handler.post(progressTask);
            listener.onMusicChanged(playingMusic);
            listener.onPlaybackResult(PlaybackResult.completed(finished, false, false));
            return;
        }
        boolean endOfList = nextAsked && nextMusic == null;
        boolean delayed = SystemClock.elapsedRealtime() - startTime < MIN_PLAY_MS;
        playing = false;
        listener.onPlaybackResult(PlaybackResult.completed(finished, endOfList, delayed));
        // Reported only when nothing was started in answer to the result.
        handler.post(() -> {
            if (!playing) {
                setPlaying(false);
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == nextPlayer) {
            releaseNext();
        } else if (mp == fadingPlayer) {
            finishCrossFade();
        } else if (mp == mediaPlayer) {
            int type = PlaybackResult.ERROR_OTHER;
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                type = PlaybackResult.ERROR_PLAYER;
            } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                type = PlaybackResult.ERROR_FORMAT;
            }
            fail(type, playing);
        }
        return true;
    }

    private void load(Music music, int flags) {
        releaseMain();
        releaseNext();
        playingMusic = music;
        quiet = (flags & FLAG_RESTORE) != 0;
        pendingSeek = 0;
        crossFadeAsked = false;
        nextAsked = false;
        boolean start = (flags & FLAG_PAUSED) == 0;
        if (TextUtils.isEmpty(music.getPath())) {
            // An empty Music: nothing to play.
            setPlaying(false);
            listener.onMusicChanged(music);
            return;
        }
        mediaPlayer = createPlayer();
        listener.onMusicChanged(music);
        if (!new File(music.getPath()).exists()) {
            fail(PlaybackResult.ERROR_NOT_FOUND, start);
            return;
        }
        setPlaying(start);
        try {
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepareAsync();
            preparing = true;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            fail(PlaybackResult.ERROR_FORMAT, start);
        }
    }

    /**
     * Releases the track; when it was meant to play, the result asks the controller to go on.
     */
    private void fail(int errorType, boolean wanted) {
        Music music = playingMusic;
        finishCrossFade();
        releaseMain();
        releaseNext();
        setPlaying(false);
        if (quiet) {
            Log.w(TAG, "last track not restored: " + music.getPath());
            return;
        }
        listener.onPlaybackResult(PlaybackResult.error(music, errorType, wanted));
    }

    /** A loaded track starts playing: its play is stored for the play-based lists. */
    private void countPlay() {
        int musicId = playingMusic.getId();
        ThreadPools.getIoExecutor().execute(() -> MusicDataManager.getInstance().addPlay(musicId));
    }

    private void startPlayer(boolean fadeIn) {
        boolean fade = fadeIn && settings().isVolumeFade();
        handler.removeCallbacks(fadeTask);
        fadeEnd = null;
        if (!fade) {
            fadeLevel = 1f;
        } else if (!mediaPlayer.isPlaying()) {
            fadeLevel = 0f;
        }
        applyVolume();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        applyPlaybackParams();
        if (fade) {
            fadeTo(1f, null);
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void pauseNow() {
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            listener.onProgressChanged(getPosition(), getDuration());
        }
    }

    private void fadeTo(float target, Runnable end) {
        handler.removeCallbacks(fadeTask);
        fadeTarget = target;
        fadeEnd = end;
        handler.post(fadeTask);
    }

    /**
     * Ends a running cross fade: the outgoing player is released and the callback runs.
     */
    private void finishCrossFade() {
        handler.removeCallbacks(crossTask);
        crossLevel = 1f;
        if (fadingPlayer != null) {
            fadingPlayer.release();
            fadingPlayer = null;
            applyVolume();
        }
        Runnable done = crossFadeDone;
        crossFadeDone = null;
        if (done != null) {
            done.run();
        }
    }

    /**
     * Asks the controller for the next track when gapless playback is on.
     */
    private void askForNext() {
        if (settings().isGaplessPlayback()) {
            nextAsked = true;
            nextMusic = null;
            AudioController.getInstance().prepareNextMusic();
        }
    }

    private void applyVolume() {
        float left = effect.getLeftVolume();
        float right = effect.getRightVolume();
        if (prepared) {
            float level = fadeLevel * crossLevel * replayItem.getVolume();
            mediaPlayer.setVolume(left * level, right * level);
        }
        if (fadingPlayer != null) {
            float level = (1f - crossLevel) * fadingReplayItem.getVolume();
            fadingPlayer.setVolume(left * level, right * level);
        }
    }

    /**
     * Only while playing: setting the parameters starts a paused player.
     */
    private void applyPlaybackParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prepared && playing) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing != reportedPlaying) {
            reportedPlaying = playing;
            listener.onPlayingChanged(playing);
        }
    }

    private int getDuration() {
        if (prepared) {
            return mediaPlayer.getDuration();
        }
        return playingMusic != null ? playingMusic.getDuration() : 0;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setWakeMode(AppContext.getInstance().getContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        return player;
    }

    private void releaseMain() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
    }

    /**
     * Drops the prepared next player, unlinking it from the current one.
     */
    private void releaseNext() {
        if (nextPlayer != null) {
            if (nextPrepared && prepared) {
                mediaPlayer.setNextMediaPlayer(null);
            }
            nextPlayer.release();
            nextPlayer = null;
        }
        nextPrepared = false;
    }

    private static PlayerSettings settings() {
        return AudioController.getInstance().getPlayerSettings();
    }
}
