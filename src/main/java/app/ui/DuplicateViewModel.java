/*
 * Finds songs with byte-identical content by hashing every library file with MD5 on an IO thread.
 * It publishes progress and results through a ScanState LiveData, while a second LiveData holds
 * the set of songs the user marked. startScan cancels any running ScanSession before starting a
 * new Md5ScanTask, and the task checks its own session before each song, so a superseded or
 * cleared scan stops early and does not post its result. autoSelectDuplicates, setSelected and
 * isKeepOneValid all read the latest groups and share the autoSelected flag, which records whether
 * the selection equals "keep the first song of each group, mark the rest". refreshGroups
 * re-filters existing groups against the current library without rescanning.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.MusicDataManager;
import app.model.MusicGroup;
import app.thread.ThreadPools;
import app.util.AppContext;
import app.util.AppDebug;
import app.util.HexUtil;
import app.util.IoUtil;
import app.util.ScanSession;
import app.util.VersionUtil;

import com.prisario.music.entity.Music;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DuplicateViewModel extends ViewModel {
    /**
     * Holds the latest ScanState. It starts as loading with no groups, so the selection helpers do
     * nothing until a scan finishes.
     */
    private final MutableLiveData stateLiveData;
    /**
     * Holds the selected songs as a LinkedHashSet; the same set instance is changed in place and
     * then set again, so observers receive it after every change.
     */
    private final MutableLiveData selectionLiveData;
    private ScanSession scanSession;
    /**
     * True while the selection matches the keep-first pattern; autoSelectDuplicates uses it to
     * decide whether to select or to clear.
     */
    private boolean autoSelected;

    public DuplicateViewModel() {
        stateLiveData = new MutableLiveData(new ScanState(true, null, 0, 0, null));
        selectionLiveData = new MutableLiveData(new LinkedHashSet<Music>());
    }

    // True when, in every group, the first song is kept and all the others are selected.
    private boolean isKeepOneValid(Set selected) {
        ScanState currentState = (ScanState) stateLiveData.getValue();
        if (currentState != null && !currentState.loading && currentState.groups != null && !currentState.groups.isEmpty()) {
            // Returns false while loading, when there are no groups, and for an empty selection,
            // so clearing everything never counts as the pattern.
            if (selected.isEmpty()) {
                return false;
            }
            for (MusicGroup group : (List<MusicGroup>) currentState.groups) {
                int size = group.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        boolean contains = selected.contains(group.get(i));
                        // Example: for a group [A, B, C] the check passes only if A is absent and
                        // both B and C are present; any single mismatch ends the whole check with
                        // false.
                        if (i == 0) {
                            if (contains) {
                                return false;
                            }
                        } else if (!contains) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    public LiveData getState() {
        return stateLiveData;
    }

    public LiveData getSelection() {
        return selectionLiveData;
    }

    public boolean isScanning() {
        return scanSession != null;
    }

    public boolean isSelected(Music music) {
        Set selected = (Set) selectionLiveData.getValue();
        return selected != null && selected.contains(music);
    }

    public boolean isAutoSelected() {
        return autoSelected;
    }

    /**
     * Clears the selection first on the calling thread. Then, if a finished scan has groups, it
     * drops songs no longer in the library on an IO thread and posts the trimmed groups as a
     * non-loading state with zero progress and total.
     */
    public void refreshGroups() {
        Set selected = (Set) selectionLiveData.getValue();
        if (selected == null) {
            selected = new LinkedHashSet();
        }
        selected.clear();
        autoSelected = false;
        selectionLiveData.setValue(selected);
        ScanState currentState = (ScanState) stateLiveData.getValue();
        if (currentState != null && !currentState.loading && currentState.groups != null && !currentState.groups.isEmpty()) {
            List groups = currentState.groups;
            ThreadPools.getIoExecutor().execute(() -> {
                // getMusicList(-1) is the same whole-library call the scan uses; membership relies
                // on List.contains and therefore on Music equality.
                List musicList = MusicDataManager.getInstance().getMusicList(-1);
                List filteredGroups = new ArrayList();
                for (MusicGroup group : (List<MusicGroup>) groups) {
                    List filteredMusicList = new ArrayList();
                    for (int i = 0; i < group.size(); i++) {
                        Music applyMusic = group.get(i);
                        if (musicList.contains(applyMusic)) {
                            filteredMusicList.add(applyMusic);
                        }
                    }
                    // A group needs at least two surviving songs to stay a duplicate group: [A, B,
                    // C] with B deleted becomes [A, C], while [A, B] with B deleted is dropped.
                    if (filteredMusicList.size() > 1) {
                        // A new MusicGroup is built rather than changing the old one; it keeps the
                        // old key and has its song list replaced with the survivors.
                        MusicGroup current = new MusicGroup((Music) filteredMusicList.get(0));
                        current.setKey(group.getKey());
                        current.setMusicList(filteredMusicList);
                        filteredGroups.add(current);
                    }
                }
                stateLiveData.postValue(new ScanState(false, null, 0, 0, filteredGroups));
            });
        }
    }

    /**
     * Recomputes autoSelected after each change, so a manual selection that happens to match the
     * keep-first pattern also reports as auto-selected.
     */
    public void setSelected(Music music, boolean selected) {
        Set selectedSet = (Set) selectionLiveData.getValue();
        if (selectedSet == null) {
            selectedSet = new LinkedHashSet();
        }
        if (selected) {
            selectedSet.add(music);
        } else {
            selectedSet.remove(music);
        }
        autoSelected = isKeepOneValid(selectedSet);
        selectionLiveData.setValue(selectedSet);
    }

    /**
     * Posting a loading state before the new task runs hides the old groups at once. The cancelled
     * old task leaves its loop at its next song and skips its final post.
     */
    public void startScan() {
        ScanSession current = scanSession;
        if (current != null) {
            current.cancel();
        }
        stateLiveData.postValue(new ScanState(true, null, 0, 0, null));
        scanSession = new ScanSession();
        ThreadPools.getIoExecutor().execute(new Md5ScanTask(scanSession));
    }

    /**
     * Acts as a toggle. When the keep-first pattern is active it clears the selection; otherwise,
     * once a scan has finished with groups, it marks every song after index 0 in each group. If
     * there are no finished groups, the selection is left untouched.
     */
    public void autoSelectDuplicates() {
        Set selected = (Set) selectionLiveData.getValue();
        if (selected == null) {
            selected = new LinkedHashSet();
        }
        if (isAutoSelected()) {
            selected.clear();
            autoSelected = false;
            selectionLiveData.setValue(selected);
            return;
        }
        ScanState currentState = (ScanState) stateLiveData.getValue();
        if (currentState != null && !currentState.loading && currentState.groups != null && !currentState.groups.isEmpty()) {
            selected.clear();
            for (MusicGroup group : (List<MusicGroup>) currentState.groups) {
                int size = group.size();
                if (size > 1) {
                    for (int i = 1; i < size; i++) {
                        selected.add(group.get(i));
                    }
                }
            }
            autoSelected = true;
            this.selectionLiveData.setValue(selected);
        }
    }

    @Override
    protected void onCleared() {
        // Cancelling here lets a running scan stop at its next song once the ViewModel is
        // destroyed.
        ScanSession current = this.scanSession;
        if (current != null) {
            current.cancel();
        }
        super.onCleared();
    }

    /**
     * Immutable snapshot of scan state. During a scan, loading is true, currentMusic, progress and
     * total describe the song being hashed, and groups is null. After a scan or refresh, loading
     * is false and groups holds the duplicate groups.
     */
    public static final class ScanState {
        public final boolean loading;
        public final Music currentMusic;
        public final int progress;
        public final int total;
        public final List groups;

        ScanState(boolean loading, Music currentMusic, int progress, int total, List groups) {
            this.loading = loading;
            this.currentMusic = currentMusic;
            this.progress = progress;
            this.total = total;
            this.groups = groups;
        }
    }

    /**
     * Runs on the IO executor and keeps the session it was created with, so cancelling that
     * session affects only this task and not a later scan.
     */
    private final class Md5ScanTask implements Runnable {
        private final ScanSession scanSession;

        /**
         * Streams the file through MD5 in 8 KB chunks and returns the digest as hex text, or null
         * when opening or reading fails. On Android Q and later it opens the song by its
         * MediaStore id; earlier versions read the file path directly.
         */
        public String computeMd5(ContentResolver contentResolver, Music music) {
            InputStream stream = null;
            try {
                if (VersionUtil.isAndroidQ()) {
                    stream = contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            music.getId()));
                } else {
                    stream = new FileInputStream(music.getPath());
                }
                byte[] buffer = new byte[8192];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                return HexUtil.toHex(digest.digest());
            } catch (Exception e) {
                AppDebug.logError("MD5Util", e);
                return null;
            } finally {
                // Closing in finally covers both the success path and the error path that returns
                // null.
                IoUtil.closeQuietly(stream);
            }
        }

        @Override
        public void run() {
            List allMusic = MusicDataManager.getInstance().getMusicList(-1);
            List duplicateGroups = new ArrayList();
            int total = allMusic.size();
            ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
            if (total > 0) {
                // Maps each MD5 to the group started by the first song seen with that hash; later
                // songs with the same hash join that group.
                Map cache = new HashMap();
                int progress = 0;
                for (Music music : (List<Music>) allMusic) {
                    if (scanSession.isCancelled()) {
                        break;
                    }
                    // Progress counts songs already finished, so the first song is posted as 0 of
                    // total and the last as total minus 1.
                    stateLiveData.postValue(new ScanState(true, music, progress, total, null));
                    String fileMD5 = computeMd5(contentResolver, music);
                    if (AppDebug.DEBUG) {
                        Log.e("TAG", "process fileMD5:" + fileMD5);
                    }
                    // Songs whose hash could not be computed are never grouped, but they still
                    // count toward progress.
                    if (fileMD5 != null) {
                        MusicGroup group = (MusicGroup) cache.get(fileMD5);
                        if (group != null) {
                            if (AppDebug.DEBUG) {
                                Log.e("TAG", "process :" + group.getFirst().getTitle());
                            }
                            // A group enters the result list only when a second song matches, so
                            // single songs never appear. The contains check stops a group from
                            // being listed twice when a third match arrives.
                            if (!duplicateGroups.contains(group)) {
                                duplicateGroups.add(group);
                            }
                            group.add(music);
                        } else {
                            cache.put(fileMD5, new MusicGroup(music));
                        }
                    }
                    progress++;
                }
            }
            // Sorting fixes the order within each group; index 0 of that order is the song that
            // the keep-first selection leaves unmarked.
            for (MusicGroup group : (List<MusicGroup>) duplicateGroups) {
                group.sort();
            }
            // A cancelled scan posts nothing here, leaving whatever state the newer scan has set.
            if (!scanSession.isCancelled()) {
                stateLiveData.postValue(new ScanState(false, null, 0, total, duplicateGroups));
            }
        }

        private Md5ScanTask(ScanSession scanSession) {
            this.scanSession = scanSession;
        }
    }
}
