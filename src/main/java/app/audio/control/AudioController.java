/*
 * A single shared controller that sits between the playlist (PlaylistManager) and the MusicPlayer.
 * User actions change the playlist, and whenever the returned PlaylistResult reports a new current
 * track the player is told to play it. applyPlayResult then saves the queue and passes the change
 * on to listeners, widgets, the notification and system broadcasts. As the player's
 * PlayerListener, it also gets the player's callbacks for playing state, progress, track change
 * and completion, and on completion it advances or retries after an error. Most mutating methods
 * re-post themselves to the main thread. Until ResumePlayTask sets prepared, play() only records
 * playWhenReady.
 */
package app.audio.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.service.MusicPlayService;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import effect.AudioEffect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.dialog.MusicThemeListener;

import app.statusbar.LyricManager;

import app.audio.mode.AudioMode;
import mode.AudioModes;

import playback.PlaybackState;

import player.MusicPlayer;
import player.PlaybackResult;
import player.PlayerListener;

import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;

import app.thread.MainHandler;
import app.thread.ThreadPools;

import app.util.AppContext;
import app.util.AppDebug;
import app.util.BitFlags;
import util.EqualsUtil;
import app.util.FileUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import util.MusicChecker;
import util.PlayCallback;
import util.PlaylistManager;
import com.lb.library.ToastUtil;

import volume.VolumeBalance;

import app.lyric.LyricService;
import widget.WidgetUpdater;

public class AudioController implements PlayerListener {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AudioController instance;

    /**
     * One fixed Runnable object, so playDelayed and both pause methods can cancel exactly the
     * instance posted earlier; a new lambda on each call could not be found by cancel.
     */
    private final Runnable playRunnable = this::play;
    /**
     * Holds MusicThemeListener objects in a raw list; the notify methods read it only on the main
     * thread, and addListener keeps each listener at most once.
     */
    private final List listeners = new LinkedList();
    /**
     * Package-private so that ResumePlayTask can fill the queue directly during startup restore.
     */
    final PlaylistManager playlist;
    final MusicPlayer player;
    private final Context context;
    private final WidgetUpdater widgetUpdater;
    private final PlayerSettings playerSettings;
    private final StateNotifier stateNotifier;
    /**
     * Set when play() is called before the restore has finished; ResumePlayTask consumes it, and
     * resetPlayState clears it when the user picks another action first.
     */
    boolean playWhenReady;
    /**
     * False until ResumePlayTask has run on the main thread; only that task sets it, and play()
     * refuses to start before then.
     */
    boolean prepared;
    /**
     * Set by playPrevious when the track changed, so that an error retry in onPlaybackResult steps
     * backwards instead of forwards; cleared on any other track change and on every non-error
     * completion.
     */
    private boolean skipBackPending;
    /**
     * While set, a completed track restarts the SleepTimer instead of advancing, crossFadeToNext
     * does nothing, and resetPlayState cancels the timer with a toast.
     */
    private boolean sleepPending;

    /**
     * The player gets this controller as its listener right away, and the playlist is built before
     * the WidgetUpdater, which reads the playlist's audio mode.
     */
    private AudioController() {
        playlist = new PlaylistManager(new PlaylistStorage());
        player = new MusicPlayer();
        player.setListener(this);
        context = AppContext.getInstance().getContext();
        playerSettings = new PlayerSettings();
        stateNotifier = new StateNotifier();
        widgetUpdater = new WidgetUpdater(context, playlist.getAudioMode());
        // Shakes and headsets act on the player from its start, with the stored settings.
        ShakeController.getInstance();
        HeadsetPlugController.getInstance();
    }

    /**
     * A null set means the all-songs set from MusicSetUtil.createSongsSet. The load runs on the
     * caller's thread, so most callers invoke this from the IO pool or BackgroundTask.
     */
    final List loadMusicList(MusicSet musicSet) {
        if (musicSet == null) {
            musicSet = MusicSetUtil.createSongsSet(context);
        }
        return MusicDataManager.getInstance().getMusicList(musicSet);
    }

    private void clearSkipBackPending() {
        if (skipBackPending) {
            skipBackPending = false;
        }
    }

    /**
     * Fills an empty queue with all songs, starting at index 0. On the main thread the list is in
     * place before this returns. From another thread, setMusicListInternal posts the work, so the
     * queue can still be empty right after.
     */
    private void loadDefaultListIfEmpty() {
        if (playlist.getSize() == 0) {
            playMusicList(loadMusicList(null), 0);
        }
    }

    /**
     * Double-checked creation. restoreLastPlay is called inside the lock only when the instance is
     * first built, so the restore task is queued once per process.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                    instance.restoreLastPlay();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the queue with the list in the shuffle mode and then always restarts the current
     * track, with flag 5 when the replay-song preference is on and flag 1 otherwise. The mode is
     * saved and listeners told only when it differs from the mode read before the change.
     */
    private void shuffleList(List list) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "shuffle");
        AudioMode currentMode = getAudioMode();
        AudioMode shuffleMode = AudioMode.of(0, 1);
        PlaylistManager.PlaylistResult result = playlist.setShuffled(list, shuffleMode);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
        }
        if (MusicPreferences.getInstance().isReplaySong()) {
            player.play(getCurrentMusic(), 5);
        } else {
            player.play(getCurrentMusic(), 1);
        }
        // Compared with the mode captured before setShuffled, because the playlist already reports
        // the new mode by this point.
        if (!EqualsUtil.isSame(currentMode, shuffleMode)) {
            AudioModes.save(shuffleMode);
            notifyPlayerChanged();
        }
        applyPlayResult(result);
    }

    /**
     * Does nothing unless the result succeeded and reports a list or current-track change. A list
     * change saves the queue and calls onRefresh on listeners. A current change refreshes the
     * notification, notifies listeners and widgets, and sends the metachanged broadcast. For
     * example, a swap that moves only other items saves and refreshes without a track broadcast.
     */
    final void applyPlayResult(PlaylistManager.PlaylistResult result) {
        if (AppDebug.DEBUG)
            Log.i("AudioController", result.toString());
        if (result.isSuccess() && (result.isListChanged() || result.isCurrentChanged())) {
            if (result.isListChanged()) {
                playerSettings.saveQueue();
                notifyPlaylistUpdated();
            }
            if (result.isCurrentChanged()) {
                Music current = getCurrentMusic();
                // The notification is refreshed only while MusicPlayService reports it is running.
                if (MusicPlayService.isRunning()) {
                    updateNotification(current);
                }
                notifyMusicChanged(current);
                sendMetaChangedBroadcast(current);
            }
        }
    }

    /**
     * Sends the com.android.music metachanged action that other apps can receive, with the new
     * track's id, title, album, artist, duration and this package name.
     */
    private void sendMetaChangedBroadcast(Music music) {
        Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same extras as the metachanged broadcast, plus the playing flag, under the playstatechanged
     * action.
     */
    private void sendPlayStateBroadcast(Music music, boolean isPlaying) {
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("playing", isPlaying);
        context.sendBroadcast(intent);
    }

    /**
     * On the main thread, calls onHidden on each listener and pushes the playlist's mode to the
     * widget; from any other thread it re-posts itself, so listeners are only touched on the main
     * thread.
     */
    private void notifyPlayerChanged() {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                ((MusicThemeListener) listener).onHidden();
            }
            widgetUpdater.updateMode(playlist.getAudioMode());
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.notifyPlayerChanged();
                }
            });
        }
    }

    /**
     * Sends ACTION_UPDATE_NOTIFICATION to MusicPlayService.
     */
    private void updateNotification(Music music) {
        MusicPlayService.startAction(context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * Before the restore is done, only records the request. Otherwise, it cancels pending work and
     * fills an empty queue, then shows a toast for an empty queue or a track without a path. It
     * resumes when the player already holds the current track and starts it with flag 1 otherwise.
     */
    public void play() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "play");
        if (!prepared) {
            playWhenReady = true;
            return;
        }
        // Clears playWhenReady, drops any pending TAG_PLAY_NEXT task and abandons a pending sleep
        // stop before playback is touched.
        resetPlayState();
        loadDefaultListIfEmpty();
        if (playlist.getSize() == 0) {
            ToastUtil.show(context, R.string.list_is_empty);
            return;
        }
        Music current = getCurrentMusic();
        // getCurrentMusic returns an empty Music instead of null, so an empty path is how a
        // missing track shows up here.
        if (TextUtils.isEmpty(current.getPath())) {
            ToastUtil.show(context, R.string.invalid_music);
            return;
        }
        // Resuming the same prepared track keeps its position instead of restarting it from zero.
        if (player.isPrepared() && current.equals(player.getPlayingMusic())) {
            player.resume();
        } else {
            player.play(current, 1);
        }
    }

    /**
     * Cancelling first leaves at most one pending play. For example, calls with 500 and then 200
     * produce a single play 200 ms after the second call.
     */
    public void playDelayed(long delayMs) {
        MainThreadExecutor.getInstance().cancel(playRunnable);
        MainThreadExecutor.getInstance().executeDelayed(playRunnable, delayMs);
    }

    public void playOrPause() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "playOrPause");
        if (isPlaying()) {
            pausePlayback();
        } else {
            play();
        }
    }

    /**
     * Hands any event object to each listener's onDataChanged on the main thread, re-posting when
     * called elsewhere; setPitch and setSpeed send their TempoChangeEvent through here.
     */
    public void dispatchEvent(Object event) {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                ((MusicThemeListener) listener).onDataChanged(event);
            }
        } else {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.dispatchEvent(event));
        }
    }

    /**
     * Peeks at the following item without moving the playlist index, and hands it to the player
     * for preparation only when it is non-null and playable.
     */
    public void prepareNextMusic() {
        Music next = (Music) playlist.getNextItem();
        if (next != null && next.isPlayable()) {
            player.prepareNext(next);
        }
    }

    /**
     * Fills an empty queue first. When the track changed, it marks skipBackPending so that an
     * error on the new track keeps stepping backwards. The player is called with flag 5 either
     * way, while applyPlayResult runs only on a change.
     */
    public void playPrevious() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "previous");
        loadDefaultListIfEmpty();
        PlaylistManager.PlaylistResult result = playlist.previous();
        if (result.isCurrentChanged()) {
            skipBackPending = true;
            resetPlayState();
        }
        player.play(getCurrentMusic(), 5);
        if (result.isCurrentChanged()) {
            applyPlayResult(result);
        }
    }

    /**
     * When the removed item was the current one, playback moves to the new current track. It keeps
     * flag 1 if the player was playing and uses flag 8 otherwise, and it stops entirely once the
     * queue is empty.
     */
    public void removeMusicAt(int index) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "removeMusic:position=" + index);
        PlaylistManager.PlaylistResult result = playlist.removeAt(index);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            // isPlaying is read before play() switches tracks, so it reflects the state of the
            // removed track.
            player.play(getCurrentMusic(), isPlaying() ? 1 : 8);
            if (playlist.getSize() == 0) {
                stop();
            }
        }
        applyPlayResult(result);
        // Listeners get onRefresh here when the result does not report a list change, so the list
        // view redraws in both cases.
        if (!result.isListChanged()) {
            notifyPlaylistUpdated();
        }
    }

    /**
     * Re-posts to the main thread, finds the track's index in the live queue with
     * MusicSupportChecker.indexOf, and removes that index.
     */
    public void removeMusic(Music music) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "removeMusic:music=" + music.getPath());
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.removeMusic(music));
            return;
        }
        int index = MusicSupportChecker.indexOf(playlist.getList(), music);
        removeMusicAt(index);
    }

    /**
     * Removes all given tracks in one playlist call, with the same current-track handling as
     * removeMusicAt but without the stop on an empty queue.
     */
    public void removeMusics(List list) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "removeMusic:musics=" + ListUtils.size(list));
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.removeMusics(list));
            return;
        }
        PlaylistManager.PlaylistResult result = playlist.removeMusics(list);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), isPlaying() ? 1 : 8);
        }
        applyPlayResult(result);
        if (!result.isListChanged()) {
            notifyPlaylistUpdated();
        }
    }

    public void removeListener(MusicThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Expands one folder path through ListUtils.musicsInFolder and removes through
     * removeMusicInFolders.
     */
    public void removeMusicInFolder(String path) {
        removeMusicInFolders(ListUtils.musicsInFolder(path));
    }

    /**
     * The contains check keeps each listener at most once, so a repeated add does not double its
     * callbacks.
     */
    public void addListener(MusicThemeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes each queued track whose path, passed through FileUtil.getFileName, is contained in
     * the given list. The index argument of the predicate is not used, and current-track handling
     * matches removeMusics.
     */
    public void removeMusicInFolders(List list) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "removeMusicInFolders");
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.removeMusicInFolders(list));
            return;
        }
        PlaylistManager.PlaylistResult result = playlist.removeMatching((music, idx) ->
                list.contains(FileUtil.getFileName(((Music) music).getPath())));
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), isPlaying() ? 1 : 8);
        }
        applyPlayResult(result);
        if (!result.isListChanged()) {
            notifyPlaylistUpdated();
        }
    }

    /**
     * The toast with a count of 1 is shown before appending. If the append made a track current,
     * that track is started with flag 12 after pending work is cleared.
     */
    public void appendMusic(Music music) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "appendMusic1");
        ToastUtil.show(context, MusicSupportChecker.formatCount(context, R.string.enqueue_msg_count, 1));
        PlaylistManager.PlaylistResult result = playlist.append(music.copy());
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), 12);
        }
        applyPlayResult(result);
    }

    /**
     * A track is removed when MusicSupportChecker.indexOf finds it in the list, meaning a result of at
     * least 0, where -1 means absent.
     */
    public void removeMatchingMusics(List list) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "removeMusic:musics=" + ListUtils.size(list));
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.removeMatchingMusics(list));
            return;
        }
        // The playlist index argument is ignored; matching relies only on
        // MusicSupportChecker.indexOf against the given list.
        PlaylistManager.PlaylistResult result = playlist.removeMatching((music, idx) ->
                MusicSupportChecker.indexOf(list, (Music) music) >= 0);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), isPlaying() ? 1 : 8);
        }
        applyPlayResult(result);
        if (!result.isListChanged()) {
            notifyPlaylistUpdated();
        }
    }

    /**
     * Builds a list of copies, sized to the input, one per element. The toast shows that count,
     * and the current-track handling is the same as appendMusic.
     */
    public void appendMusics(List listData) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "appendMusic2");
        List musicList = new ArrayList(listData.size());
        for (int i = 0; i < listData.size(); i++) {
            musicList.add(((Music) listData.get(i)).copy());
        }
        ToastUtil.show(context, MusicSupportChecker.formatCount(context, R.string.enqueue_msg_count, musicList.size()));
        PlaylistManager.PlaylistResult result = playlist.appendAll(musicList);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), 12);
        }
        applyPlayResult(result);
    }

    /**
     * Queued as a copy, like appendMusic.
     */
    public void insertMusicNext(Music music) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "appendMusicToNext");
        ToastUtil.show(context, MusicSupportChecker.formatCount(context, R.string.enqueue_msg_count, 1));
        PlaylistManager.PlaylistResult result = playlist.insertNext(music.copy());
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), 12);
        }
        applyPlayResult(result);
    }

    /**
     * Once the player is prepared, seeks to the position it already reports, with fromUser false;
     * when not playing at that moment nothing happens.
     */
    public void seekToCurrentPosition() {
        player.whenPrepared(new Runnable() {
            @Override
            public void run() {
                if (AudioController.this.isPlaying()) {
                    AudioController.this.player.seek(AudioController.this.player.getPosition(), false);
                }
            }
        });
    }

    /**
     * Batch form of insertMusicNext: copies each element, shows the count, and calls insertAllNext
     * with the same flag 12 handling.
     */
    public void insertMusicsNext(List listData) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "appendMusicToNext");
        List musicList = new ArrayList(listData.size());
        for (int i = 0; i < listData.size(); i++) {
            musicList.add(((Music) listData.get(i)).copy());
        }
        ToastUtil.show(context, MusicSupportChecker.formatCount(context, R.string.enqueue_msg_count, musicList.size()));
        PlaylistManager.PlaylistResult result = playlist.insertAllNext(musicList);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), 12);
        }
        applyPlayResult(result);
    }

    public void seekTo(int position, boolean fromUser) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "seek :" + position);
        player.seek(position, fromUser);
    }

    /**
     * Runs on every user-driven track change, pause and stop. Cancelling TAG_PLAY_NEXT drops an
     * auto-advance or error retry that onPlaybackResult posted, so it cannot override the user's
     * choice. A pending sleep stop is abandoned: the timer is cancelled and a toast is shown,
     * unlike cancelSleepTimer, which restarts it.
     */
    private void resetPlayState() {
        if (playWhenReady) {
            playWhenReady = false;
        }
        MainHandler.cancel("TAG_PLAY_NEXT");
        if (sleepPending) {
            sleepPending = false;
            SleepTimer.getInstance().cancel();
            ToastUtil.show(context, R.string.sleep_close);
        }
    }

    /**
     * Clamps only the lower end. For example, position 3000 with delta -5000 gives -2000, which
     * becomes 0; a target past the end is passed to the player unchanged.
     */
    public void seekBy(int delta, boolean fromUser) {
        int target = player.getPosition() + delta;
        if (target < 0) {
            target = 0;
        }
        if (AppDebug.DEBUG)
            Log.d("AudioController", "seekBy :" + target);
        seekTo(target, fromUser);
    }

    /**
     * Re-posts to the main thread. If the current track is unsupported, it reports EMPTY without
     * filtering. Otherwise, when the filter moved the current track, it plays the new one with
     * flag 1|4 = 5 if it was playing, or 8|4 = 12 if not.
     */
    public void filterMusics(List list, MusicChecker.Callback callback) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "checkMusic");
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.filterMusics(list, callback);
                }
            });
            return;
        }
        if (isCurrentMusicUnsupported()) {
            callback.onResult(PlaylistManager.PlaylistResult.EMPTY);
            return;
        }
        // Captured before filtering, since the filter may change the current track.
        boolean wasPlaying = isPlaying();
        PlaylistManager.PlaylistResult result = playlist.filter(list);
        if (result.isCurrentChanged()) {
            ToastUtil.show(context, R.string.filter_playing_song_tips);
            player.play(getCurrentMusic(), (wasPlaying ? 1 : 8) | 4);
        }
        applyPlayResult(result);
        callback.onResult(result);
    }

    /**
     * Replaces the queue with a copy of this one track and always calls the player with the
     * adjusted flags, even if the current did not change.
     */
    public void playMusicInMode(Music music, int flags) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "appendMusic1");
        // with single-song replay on, bit 2 is turned into bit 4 (value 1), else bit 4 is added
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitFlags.hasBit(flags, 2)) {
                int cleared = BitFlags.removeBit(flags, 2);
                flags = BitFlags.setBitValue(cleared, 4, 1);
            } else {
                flags = BitFlags.addBit(flags, 4);
            }
        }
        PlaylistManager.PlaylistResult result = playlist.playSingle(music.copy());
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
        }
        player.play(getCurrentMusic(), flags);
        applyPlayResult(result);
    }

    /**
     * Saves the mode first. The toast message is built while the playlist still holds the old
     * mode, so it must come before setMode.
     */
    public void setAudioMode(AudioMode audioMode) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "setAudioMode");
        AudioModes.save(audioMode);
        ToastUtil.show(context, AudioModes.getChangeMessage(playlist.getAudioMode(), audioMode));
        playlist.setMode(audioMode);
        notifyPlayerChanged();
    }

    /**
     * Pending work is cleared before the queue is emptied. On a current change, the player gets
     * whatever getCurrentMusic returns, which is an empty Music when there is no current item.
     */
    public void clearQueue() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "clearMusic");
        clearSkipBackPending();
        resetPlayState();
        PlaylistManager.PlaylistResult result = playlist.clear();
        if (result.isCurrentChanged()) {
            player.play(getCurrentMusic(), 8);
        }
        applyPlayResult(result);
    }

    /**
     * Loads the set on the IO pool; playMusicList then reaches setMusicListInternal, which moves
     * the queue change to the main thread.
     */
    public void playMusicSet(MusicSet musicSet, int position) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "setMusic3");
        ThreadPools.getIoExecutor().execute(() -> AudioController.this.playMusicList(AudioController.this.loadMusicList(musicSet), position));
    }

    /**
     * Skipped while a sleep stop is pending, so playback can end at the track's end. On a
     * successful advance, it cross-fades into the new current track and applies the result;
     * otherwise it calls crossFade with nulls.
     */
    public void crossFadeToNext(Runnable onComplete) {
        if (AppDebug.DEBUG)
            Log.e("AudioController", "crossFadeToNextMedia:");
        if (sleepPending) {
            return;
        }
        PlaylistManager.PlaylistResult result = playlist.next(true);
        if (result.isSuccess()) {
            player.crossFade(getCurrentMusic(), onComplete);
            applyPlayResult(result);
        } else {
            player.crossFade(null, null);
        }
    }

    /**
     * With no list, the set is loaded by BackgroundTask before setMusicListAndSong runs. A given
     * list goes straight through, and the thread hop happens later in setMusicListInternal.
     */
    public void setMusicList(MusicSet musicSet, List listData, Music currentMusic, int flags) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "setMusic5");
        if (listData == null) {
            BackgroundTask.execute(() -> AudioController.this.setMusicListAndSong(AudioController.this.loadMusicList(musicSet), currentMusic, flags));
        } else {
            setMusicListAndSong(listData, currentMusic, flags);
        }
    }

    /**
     * Only acts while a sleep stop is pending; it clears the flag and calls SleepTimer.restart,
     * with no toast.
     */
    public void cancelSleepTimer() {
        if (sleepPending) {
            sleepPending = false;
            SleepTimer.getInstance().restart();
        }
    }

    /**
     * Uses mode flag 2, the value that setMusicListInternal rewrites when the replay-song
     * preference is on.
     */
    public void playMusicList(List listData, int index) {
        setMusicListWithMode(listData, index, 2);
    }

    /**
     * Rejects unsupported or unplayable tracks with a toast and false. Otherwise it flips the flag
     * on the passed object at once and returns true before storage is written. The IO task then
     * saves the like and copies the flag onto the matching queued entry on the main thread.
     */
    public boolean toggleLike(Music music) {
        if (MusicSupportChecker.isUnsupported(music)) {
            ToastUtil.show(context, R.string.music_unsupported);
            return false;
        }
        if (!MusicSupportChecker.isPlayable(music)) {
            ToastUtil.show(context, R.string.list_is_empty);
            return false;
        }
        // Captured as final so the IO task writes the value chosen at toggle time.
        final boolean liked = !music.isFavorite();
        music.setFavorite(liked);
        ThreadPools.getIoExecutor().execute(() -> {
            if (liked) {
                MusicDataManager.getInstance().addLike(music.getId(), 1);
            } else {
                MusicDataManager.getInstance().removeLike(music.getId(), 1);
            }
            // The callback refreshes listeners itself when the update did not report a list
            // change.
            updateMusicWithCallback(music, (current, target) -> {
                ((Music) current).setFavorite(((Music) target).isFavorite());
            }, result -> {
                if (!((PlaylistManager.PlaylistResult) result).isListChanged()) {
                    notifyPlaylistUpdated();
                }
                return true;
            });
        });
        return true;
    }

    public void setMusicListWithMode(List listData, int position, int flags) {
        setMusicListInternal(listData, position, flags, null);
    }

    /**
     * Sets the flag directly on every queued entry, without a playlist update, so the queue is not
     * saved. onMusicChanged fires only if the current track's flag actually differed, and
     * onRefresh always fires.
     */
    public void setAllMusicLiked(boolean isLiked) {
        List list = playlist.getList();
        boolean modified = getCurrentMusic().isFavorite() != isLiked;
        int i = 0;
        while (i < list.size()) {
            Music music = (Music) list.get(i);
            if (music.isFavorite() != isLiked) {
                music.setFavorite(isLiked);
            }
            i++;
        }
        if (modified) {
            notifyMusicChanged(getCurrentMusic());
        }
        notifyPlaylistUpdated();
    }

    /**
     * The central path for starting from a list or index, always run on the main thread. A null
     * list only moves the index in the existing queue. Otherwise, the queue is cleared first when
     * its current track is unsupported, and then replaced. The player is started only if the
     * current track changed, then the result is applied and the callback called.
     */
    public void setMusicListInternal(List listData, int startIndex, int flags, PlayCallback callback) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "setMusic index :" + startIndex);
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.setMusicListInternal(listData, startIndex, flags, callback));
            return;
        }
        int playFlags = flags;
        // Same flag rewrite as in playMusicInMode, applied only to the flags passed to the player
        // and not to the playlist call.
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitFlags.hasBit(flags, 2)) {
                int cleared = BitFlags.removeBit(flags, 2);
                playFlags = BitFlags.setBitValue(cleared, 4, 1);
            } else {
                playFlags = BitFlags.addBit(flags, 4);
            }
        }
        PlaylistManager.PlaylistResult result;
        if (listData == null) {
            result = playlist.setIndex(startIndex);
        } else {
            if (isCurrentMusicUnsupported()) {
                // The result of this clear is not applied; only the setList result below reaches
                // applyPlayResult.
                playlist.clear();
            }
            result = playlist.setList(listData, startIndex);
        }
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
            player.play(getCurrentMusic(), playFlags);
        }
        applyPlayResult(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Finds the index of the track in the given list, or in the live queue when no list is given.
     * A null list off the main thread is re-posted first, because the live queue is only read on
     * the main thread.
     */
    public void setMusicListAndSong(List listData, Music currentMusic, int flags) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "setMusic2");
        if (ThreadPools.isMainThread() || listData != null) {
            int index = listData == null ?
                    MusicSupportChecker.indexOf(playlist.getList(), currentMusic) :
                    MusicSupportChecker.indexOf(listData, currentMusic);
            setMusicListInternal(listData, index, flags, null);
        } else {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.setMusicListAndSong(listData, currentMusic, flags));
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // Passes the new track with the player's current audio session id.
        stateNotifier.notifyMusic(music, player.getAudioSessionId());
    }

    public WidgetUpdater getWidgetUpdater() {
        return widgetUpdater;
    }

    /**
     * Applies the pitch to the player, saves it only when asked, and sends listeners a
     * TempoChangeEvent holding the new pitch level and the player's current speed level.
     */
    public void setPitch(float pitch, boolean save) {
        player.setPitch(pitch);
        if (save) {
            MusicPreferences.getInstance().setPlayPitch(pitch);
        }
        dispatchEvent(new TempoManager.TempoChangeEvent(TempoManager.pitchLevel(pitch), TempoManager.speedLevel(getSpeed())));
    }

    /**
     * On the main thread, updates PlaybackState, listeners, lock screen, playstatechanged
     * broadcast, notification, widget and lyrics. The lock screen reads the player's own isPlaying
     * instead of the argument.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if (!ThreadPools.isMainThread()) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.onPlayingChanged(playing);
                }
            });
            return;
        }
        PlaybackState.setPlaying(playing);
        for (Object listener : listeners) {
            ((MusicThemeListener) listener).onToggle(playing);
        }
        LockScreenManager.getInstance().updatePlaying(getInstance().isPlaying());
        Music current = getCurrentMusic();
        sendPlayStateBroadcast(current, playing);
        updateNotification(current);
        widgetUpdater.updatePlaying(playing);
        LyricManager.getInstance().setPlaying(playing);
    }

    public AudioMode getAudioMode() {
        return playlist.getAudioMode();
    }

    /**
     * Defers the sleep stop to the end of the current track: onPlaybackResult and crossFadeToNext
     * check this flag.
     */
    public void markSleepPending() {
        sleepPending = true;
    }

    /**
     * Progress updates are re-posted to the main thread when needed, then fanned out to listeners,
     * the state notifier, both lyric components and the widget.
     */
    @Override
    public void onProgressChanged(int position, int duration) {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                ((MusicThemeListener) listener).onPositionChanged(position);
            }
            stateNotifier.notifyProgress(position, duration);
            LyricService.getInstance().onProgress(position);
            LyricManager.getInstance().setProgress(position);
            widgetUpdater.updateProgress(position, duration);
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.onProgressChanged(position, duration);
                }
            });
        }
    }

    /**
     * Never returns null, so callers such as the broadcasts and play() can use the result
     * directly; an empty queue yields Music.createEmpty().
     */
    public Music getCurrentMusic() {
        Music current = (Music) playlist.getCurrentItem();
        return current == null ? Music.createEmpty() : current;
    }

    /**
     * Mirror of setPitch: the event carries the player's current pitch level and the new speed
     * level.
     */
    public void setSpeed(float speed, boolean save) {
        player.setSpeed(speed);
        if (save) {
            MusicPreferences.getInstance().setPlaySpeed(speed);
        }
        dispatchEvent(new TempoManager.TempoChangeEvent(TempoManager.pitchLevel(getPitch()), TempoManager.speedLevel(speed)));
    }

    /**
     * Handles the end of a track in three ways. A pending sleep stop restarts the SleepTimer and
     * does not advance. A normal completion advances, either at once or after 1000 ms. An error
     * shows a toast and may retry after 2000 ms.
     */
    @Override
    public void onPlaybackResult(final PlaybackResult result) {
        if (AppDebug.DEBUG)
            Log.e("AudioController", "onCompleted:" + result.toString());
        if (!result.isError()) {
            // Only a non-error completion clears skipBackPending, so a run of failing tracks keeps
            // its direction.
            clearSkipBackPending();
        }
        if (sleepPending) {
            sleepPending = false;
            SleepTimer.getInstance().restart();
        } else if (!result.isError()) {
            // At the end of the list, EMPTY is used instead of calling next. EMPTY is not a
            // success, so the current track is replayed with flag 12 and a fixed
            // PlaylistResult.of(true, false) is applied.
            Runnable playNextTask = () -> {
                PlaylistManager.PlaylistResult nextResult;
                if (result.isEndOfList()) {
                    nextResult = PlaylistManager.PlaylistResult.EMPTY;
                } else {
                    nextResult = playlist.next(true);
                }
                if (nextResult.isSuccess()) {
                    player.play(getCurrentMusic(), 5);
                    applyPlayResult(nextResult);
                } else {
                    player.play(getCurrentMusic(), 12);
                    applyPlayResult(PlaylistManager.PlaylistResult.of(true, false));
                }
            };
            // Posted under TAG_PLAY_NEXT so that resetPlayState can cancel it if the user acts
            // within the second.
            if (result.isDelayed()) {
                MainHandler.post("TAG_PLAY_NEXT", playNextTask, 1000L);
            } else {
                playNextTask.run();
            }
        } else {
            final Music music = result.getMusic();
            // The toast is skipped for a track without a title; otherwise error types 2 and 1 pick
            // the format and not-found messages, and others the generic one.
            if (!TextUtils.isEmpty(music.getTitle())) {
                if (result.getErrorType() == 2) {
                    ToastUtil.show(context, context.getString(R.string.invalid_music_format, music.getTitle()));
                } else if (result.getErrorType() == 1) {
                    ToastUtil.show(context, context.getString(R.string.invalid_music_not_exists, music.getTitle()));
                } else {
                    ToastUtil.show(context, context.getString(R.string.invalid_music, music.getTitle()));
                }
            }
            // The retry is posted under TAG_PLAY_NEXT so user actions cancel it. Error type 3
            // replays the same current track. Other types step backwards while skipBackPending is
            // set and forwards otherwise.
            if (result.needsRetry()) {
                MainHandler.post("TAG_PLAY_NEXT", new Runnable() {
                    @Override
                    public void run() {
                        if (result.getErrorType() == 3) {
                            player.play(getCurrentMusic(), 5);
                        } else {
                            PlaylistManager.PlaylistResult nextResult;
                            if (skipBackPending) {
                                nextResult = playlist.previous();
                            } else {
                                nextResult = playlist.next(true);
                            }
                            if (AppDebug.DEBUG) {
                                Log.e("AudioController", "onError:" + nextResult.toString());
                            }
                            Music currentMusic = getCurrentMusic();
                            // Playing on with flag 5 needs both a successful step and a track
                            // other than the one that failed. A one-track queue, for example,
                            // lands back on the failed track and takes the flag 12 branch.
                            if (nextResult.isSuccess() && !EqualsUtil.isSame(currentMusic, music)) {
                                player.play(currentMusic, 5);
                                applyPlayResult(nextResult);
                            } else {
                                player.play(currentMusic, 12);
                                applyPlayResult(PlaylistManager.PlaylistResult.of(nextResult.isCurrentChanged(), false));
                            }
                        }
                    }
                }, 2000L);
            }
        }
    }

    /**
     * true returns the live queue, so changes to it bypass the playlist's results; false returns a
     * new ArrayList holding the same Music objects.
     */
    public List getPlayList(boolean direct) {
        if (direct) {
            return playlist.getList();
        }
        return new ArrayList(playlist.getList());
    }

    /**
     * Always passes false, so the balance is applied with setPlayerEffect's second argument off.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        setVolumeWithSave(leftVolume, rightVolume, false);
    }

    public int getCurrentIndex() {
        return playlist.getIndex();
    }

    /**
     * The fromUser flag is forwarded as setPlayerEffect's second argument.
     */
    public void setVolumeWithSave(float leftVolume, float rightVolume, boolean fromUser) {
        player.setPlayerEffect(new VolumeBalance(leftVolume, rightVolume), fromUser);
    }

    public int getCurrentPosition() {
        return player.getPosition();
    }

    public void setPlayerEffect(PlayCallback effect, boolean persist) {
        player.setPlayerEffect(effect, persist);
    }

    /**
     * Re-applies the player's volume when the replay-gain mode changes what the current song needs.
     * The check gets the gains read from the playing song's tags.
     */
    public void applyReplayGain(PlayCallback check, boolean persist) {
        if (check.onResult(player.getReplayItem())) {
            player.setPlayerEffect(effect -> true, persist);
        }
    }

    public AudioEffect getAudioStatus() {
        return player.getEffect();
    }

    /**
     * With an empty or null list and a set given, loads the set in the background. If that set is
     * empty and its id is not -1, it falls back to MusicSet.createDefault(), then shuffles on the
     * main thread. With no set and no list it does nothing.
     */
    public void playMusicSetOrList(MusicSet musicSet, List listData) {
        if (ListUtils.size(listData) == 0) {
            if (musicSet != null) {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List resultList = loadMusicList(musicSet);
                        if (ListUtils.size(resultList) == 0 && musicSet.getId() != -1) {
                            resultList = loadMusicList(MusicSet.createDefault());
                        }
                        final List finalList = resultList;
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                shuffleList(finalList);
                            }
                        });
                    }
                });
            }
            return;
        }
        // shuffleList does not change threads, so a non-empty list is shuffled on the caller's
        // thread.
        shuffleList(listData);
    }

    /**
     * Returns the live listener list, not a copy.
     */
    public List getListeners() {
        return listeners;
    }

    /** The audio session of the player, which the sound effects attach to. */
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public float getPitch() {
        return player.getPitch();
    }

    public void stop() {
        stopPlayback(false);
    }

    public int getPlaylistSize() {
        return playlist.getSize();
    }

    /**
     * Clears pending work and releases the PlaybackSession before stopping the player. The
     * callback asks MusicPlayService to exit only if it is running.
     */
    public void stopPlayback(boolean keepPlaylist) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "stop");
        resetPlayState();
        PlaybackSession.getInstance().release();
        player.stopPlayback(keepPlaylist, new Runnable() {
            @Override
            public void run() {
                if (MusicPlayService.isRunning()) {
                    MusicPlayService.startAction(AudioController.this.context, "opraton_action_exit");
                }
            }
        });
    }

    public PlayerSettings getPlayerSettings() {
        return playerSettings;
    }

    /**
     * The widget's playlist view is refreshed after the result is applied, even when
     * applyPlayResult already did so.
     */
    public void swapMusic(int fromIndex, int toIndex) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "swapMusic");
        applyPlayResult(playlist.swap(fromIndex, toIndex));
        widgetUpdater.updatePlaylist(getCurrentIndex(), getPlaylistSize(), true);
    }

    public float getSpeed() {
        return player.getSpeed();
    }

    /**
     * Re-posts to the main thread, updates queued entries chosen by the filter, applies the
     * result, and then calls the optional callback with it.
     */
    public void updateMusicSource(PlaylistManager.MusicFilter filter, PlayCallback callback) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusic2");
        if (ThreadPools.isMainThread()) {
            PlaylistManager.PlaylistResult result = playlist.updateByFilter(filter);
            applyPlayResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.updateMusicSource(filter, callback));
        }
    }

    /**
     * Overwrites the matching queued entry with all fields of the given track through copyFrom.
     */
    public void updateMusic(final Music music) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusic");
        updateMusicWithCallback(music, (current, target) -> {
            ((Music) current).copyFrom((Music) target);
        }, null);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Shared update path on the main thread: the playlist applies the updater to the entry
     * matching music, and the callback, if any, sees the result after it was applied.
     */
    public void updateMusicWithCallback(Music music, PlaylistManager.MusicUpdater updater, PlayCallback callback) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusic2");
        if (ThreadPools.isMainThread()) {
            PlaylistManager.PlaylistResult result = playlist.updateMusic(music, updater);
            applyPlayResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.updateMusicWithCallback(music, updater, callback));
        }
    }

    public boolean isCurrentMusicUnsupported() {
        Music current = getCurrentMusic();
        return MusicSupportChecker.isUnsupported(current);
    }

    public void updateMusics(List listData) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusic3");
        updateMusicsWithCallback(listData, (current, target) -> {
            ((Music) current).copyFrom((Music) target);
        }, null);
    }

    /**
     * List form of updateMusicWithCallback, with the same order: update, apply, then callback.
     */
    public void updateMusicsWithCallback(List listData, PlaylistManager.MusicUpdater updater, PlayCallback callback) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusic3");
        if (ThreadPools.isMainThread()) {
            PlaylistManager.PlaylistResult result = playlist.updateMusics(listData, updater);
            applyPlayResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadExecutor.getInstance().execute(() -> AudioController.this.updateMusicsWithCallback(listData, updater, callback));
        }
    }

    /**
     * Reads the saved progress, which ResumePlayTask reads as track id then position. It loads the
     * set with id -9 on the IO pool.
     */
    private void restoreLastPlay() {
        int[] lastPlayData = MusicPreferences.getInstance().getMusicProgress();
        MusicSet musicSet = new MusicSet(-9);
        ThreadPools.getIoExecutor().execute(new LoadAndPlayTask(this, musicSet, lastPlayData));
    }

    /**
     * Same flow as playPrevious but steps with next(false) and clears skipBackPending instead of
     * setting it.
     */
    public void playNext() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "next");
        loadDefaultListIfEmpty();
        PlaylistManager.PlaylistResult result = playlist.next(false);
        if (result.isCurrentChanged()) {
            clearSkipBackPending();
            resetPlayState();
        }
        player.play(getCurrentMusic(), 5);
        if (result.isCurrentChanged()) {
            applyPlayResult(result);
        }
    }

    public void updateMusicAlbum(int musicId, String albumName) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusicAlbum");
        // A probe Music carrying only the id and the new album art; the updater copies that art
        // onto each queued entry that matches it.
        Music music = new Music(musicId);
        music.setAlbumArt(albumName);
        updateMusicWithCallback(music, (current, target) -> {
            ((Music) current).setAlbumArt(((Music) target).getAlbumArt());
        }, result -> {
            if (!((PlaylistManager.PlaylistResult) result).isListChanged()) {
                notifyPlaylistUpdated();
            }
            return true;
        });
    }

    public void updateMusicSetAlbum(List listData, String albumName) {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "updateMusicSetAlbum");
        // Sets the same album name on every matched entry, ignoring the art field of the list's
        // own objects.
        updateMusicsWithCallback(listData, (current, target) -> {
            ((Music) current).setAlbumArt(albumName);
        }, result -> {
            if (!((PlaylistManager.PlaylistResult) result).isListChanged()) {
                notifyPlaylistUpdated();
            }
            return true;
        });
    }

    /**
     * On the main thread, tells listeners, the widget's track and playlist views, and the lyric
     * manager about the track; from other threads it re-posts itself.
     */
    public void notifyMusicChanged(final Music music) {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                ((MusicThemeListener) listener).onMusicChanged(music);
            }
            widgetUpdater.updateMusic(music);
            widgetUpdater.updatePlaylist(getCurrentIndex(), getPlaylistSize(), false);
            LyricManager.getInstance().setMusic(music);
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.notifyMusicChanged(music);
                }
            });
        }
    }

    /**
     * Main-thread refresh of listeners and the widget's playlist view, re-posted when called
     * elsewhere.
     */
    public void notifyPlaylistUpdated() {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                ((MusicThemeListener) listener).onRefresh();
            }
            widgetUpdater.updatePlaylist(getCurrentIndex(), getPlaylistSize(), true);
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AudioController.this.notifyPlaylistUpdated();
                }
            });
        }
    }

    /**
     * Unlike the notify methods, this does not check the thread.
     */
    public void refreshWidget() {
        widgetUpdater.updatePlaylist(getCurrentIndex(), getPlaylistSize(), true);
    }

    public void pausePlayback() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "pause");
        // Cancels a play queued by playDelayed, so it cannot restart playback after this pause.
        MainThreadExecutor.getInstance().cancel(playRunnable);
        resetPlayState();
        player.pause();
    }

    public void pauseWithoutFade() {
        if (AppDebug.DEBUG)
            Log.d("AudioController", "pauseWithOutSlide");
        MainThreadExecutor.getInstance().cancel(playRunnable);
        resetPlayState();
        // Same clean-up as pausePlayback, but calls the player's pauseWithoutFade.
        player.pauseWithoutFade();
    }
}
