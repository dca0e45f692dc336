package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.audio.control.PlaylistStorage;
import app.audio.mode.AudioMode;

import mode.AudioModes;

/**
 * The play queue: its entries, the current index and the play mode. Next and previous follow the
 * mode (in shuffle, the mode's shuffled order, which is kept in step with every change). Entries
 * are tracked by identity, so copies of one song are separate entries; lookups by a caller's
 * object use equals. Every change returns a PlaylistResult. Used on the main thread only.
 */
public class PlaylistManager {

    /**
     * Visits an entry with its index. Removal calls remove the entries it accepts; updates let it
     * change the entry in place and return whether it did.
     */
    public interface MusicFilter {
        boolean apply(Object music, int index);
    }

    /**
     * Copies what is needed from the caller's item (target) into the matching queue entry.
     */
    public interface MusicUpdater {
        void update(Object current, Object target);
    }

    /**
     * What a change did. "Current changed" means another entry object became current, or the
     * current entry was reselected or updated.
     */
    public static final class PlaylistResult {
        /** A change that could not be made. */
        public static final PlaylistResult EMPTY = new PlaylistResult(false, false, false);

        private final boolean success;
        private final boolean currentChanged;
        private final boolean listChanged;

        private PlaylistResult(boolean success, boolean currentChanged, boolean listChanged) {
            this.success = success;
            this.currentChanged = currentChanged;
            this.listChanged = listChanged;
        }

        /**
         * A successful change.
         */
        public static PlaylistResult of(boolean currentChanged, boolean listChanged) {
            return new PlaylistResult(true, currentChanged, listChanged);
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isCurrentChanged() {
            return currentChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        @Override
        public String toString() {
            return "PlaylistResult{success=" + success + ", currentChanged=" + currentChanged
                    + ", listChanged=" + listChanged + "}";
        }
    }

    private final PlaylistStorage storage;
    private final List list = new ArrayList();
    private final Random random = new Random();
    private int index = -1;
    private AudioMode mode;

    public PlaylistManager(PlaylistStorage storage) {
        this.storage = storage;
        this.mode = AudioModes.load();
    }

    /**
     * The live list; changing it changes the queue.
     */
    public List getList() {
        return list;
    }

    public int getSize() {
        return list.size();
    }

    /**
     * -1 when nothing is current.
     */
    public int getIndex() {
        return index;
    }

    public Object getCurrentItem() {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public AudioMode getAudioMode() {
        return mode;
    }

    /**
     * Switching shuffle on builds a new order with the current entry first; a mode that stays in
     * shuffle keeps the existing order.
     */
    public void setMode(AudioMode newMode) {
        if (newMode == mode) {
            return;
        }
        if (newMode.isShuffle()) {
            if (mode.isShuffle()) {
                newMode.getMusicList().addAll(mode.getMusicList());
            } else {
                reshuffle(newMode);
            }
        }
        mode = newMode;
    }

    /**
     * Writes the queue through the storage.
     */
    public void save() {
        storage.save(new ArrayList(list));
    }

    /**
     * Replaces the queue; the index is clamped into the list, so -1 starts at the first entry.
     */
    public PlaylistResult setList(List newList, int startIndex) {
        Object oldCurrent = getCurrentItem();
        list.clear();
        list.addAll(newList);
        index = list.isEmpty() ? -1 : Math.max(0, Math.min(startIndex, list.size() - 1));
        if (mode.isShuffle()) {
            reshuffle(mode);
        }
        return PlaylistResult.of(getCurrentItem() != oldCurrent, true);
    }

    /**
     * Replaces the queue under the given mode, starting at a random entry.
     */
    public PlaylistResult setShuffled(List newList, AudioMode shuffleMode) {
        Object oldCurrent = getCurrentItem();
        list.clear();
        list.addAll(newList);
        index = list.isEmpty() ? -1 : random.nextInt(list.size());
        mode = shuffleMode;
        if (mode.isShuffle()) {
            reshuffle(mode);
        }
        return PlaylistResult.of(getCurrentItem() != oldCurrent, true);
    }

    /**
     * Makes the entry at the index current. Reselecting the current entry counts as a change, so
     * the caller plays it again.
     */
    public PlaylistResult setIndex(int newIndex) {
        if (newIndex < 0 || newIndex >= list.size()) {
            return PlaylistResult.EMPTY;
        }
        index = newIndex;
        return PlaylistResult.of(true, false);
    }

    /**
     * Replaces the queue with the one item.
     */
    public PlaylistResult playSingle(Object music) {
        list.clear();
        list.add(music);
        index = 0;
        if (mode.isShuffle()) {
            reshuffle(mode);
        }
        return PlaylistResult.of(true, true);
    }

    /**
     * Automatic steps (a track ended) repeat the current entry in loop-one mode and fail at the end
     * of the queue in loop-none mode; steps asked for by the user always move, wrapping around.
     */
    public PlaylistResult next(boolean auto) {
        if (list.isEmpty()) {
            return PlaylistResult.EMPTY;
        }
        Object current = getCurrentItem();
        if (auto && mode.getLoopMode() == AudioMode.LOOP_ONE) {
            return PlaylistResult.of(false, false);
        }
        Object target = step(current, 1, !auto || mode.getLoopMode() == AudioMode.LOOP_ALL);
        if (target == null) {
            return PlaylistResult.EMPTY;
        }
        index = indexOfSame(list, target);
        return PlaylistResult.of(target != current, false);
    }

    /**
     * Always moves back, wrapping from the first entry to the last.
     */
    public PlaylistResult previous() {
        if (list.isEmpty()) {
            return PlaylistResult.EMPTY;
        }
        Object current = getCurrentItem();
        Object target = step(current, -1, true);
        index = indexOfSame(list, target);
        return PlaylistResult.of(target != current, false);
    }

    /**
     * The entry an automatic next() would make current, or null at the end of the queue.
     */
    public Object getNextItem() {
        if (list.isEmpty()) {
            return null;
        }
        Object current = getCurrentItem();
        if (mode.getLoopMode() == AudioMode.LOOP_ONE) {
            return current;
        }
        return step(current, 1, mode.getLoopMode() == AudioMode.LOOP_ALL);
    }

    public PlaylistResult append(Object music) {
        return appendAll(Collections.singletonList(music));
    }

    /**
     * Adds at the end (of the shuffled order too). Into an empty queue, the first added becomes
     * current.
     */
    public PlaylistResult appendAll(List items) {
        if (items.isEmpty()) {
            return PlaylistResult.of(false, false);
        }
        boolean wasEmpty = list.isEmpty();
        list.addAll(items);
        if (mode.isShuffle()) {
            mode.getMusicList().addAll(items);
        }
        if (wasEmpty) {
            index = 0;
        }
        return PlaylistResult.of(wasEmpty, true);
    }

    public PlaylistResult insertNext(Object music) {
        return insertAllNext(Collections.singletonList(music));
    }

    /**
     * Inserts right after the current entry, in the list and in the shuffled order alike.
     */
    public PlaylistResult insertAllNext(List items) {
        if (list.isEmpty()) {
            return appendAll(items);
        }
        if (items.isEmpty()) {
            return PlaylistResult.of(false, false);
        }
        Object current = getCurrentItem();
        list.addAll(index + 1, items);
        if (mode.isShuffle()) {
            List order = mode.getMusicList();
            order.addAll(indexOfSame(order, current) + 1, items);
        }
        return PlaylistResult.of(false, true);
    }

    /**
     * An index outside the queue (such as -1) removes nothing and fails.
     */
    public PlaylistResult removeAt(int removeIndex) {
        if (removeIndex < 0 || removeIndex >= list.size()) {
            return PlaylistResult.EMPTY;
        }
        return removeMatching((music, i) -> i == removeIndex);
    }

    /**
     * Removes every entry equal to one in the given list.
     */
    public PlaylistResult removeMusics(List musics) {
        return removeMatching((music, i) -> musics.contains(music));
    }

    /**
     * Keeps only the entries equal to one in the given list.
     */
    public PlaylistResult filter(List keep) {
        return removeMatching((music, i) -> !keep.contains(music));
    }

    /**
     * Removes the entries the filter accepts. When the current entry goes, the next remaining one in
     * play order becomes current (wrapping to the first), or none when the queue is empty.
     */
    public PlaylistResult removeMatching(MusicFilter filter) {
        Set removed = Collections.newSetFromMap(new IdentityHashMap());
        for (int i = 0; i < list.size(); i++) {
            if (filter.apply(list.get(i), i)) {
                removed.add(list.get(i));
            }
        }
        if (removed.isEmpty()) {
            return PlaylistResult.of(false, false);
        }
        Object current = getCurrentItem();
        Object successor = current;
        if (current != null && removed.contains(current)) {
            successor = null;
            List order = playOrder();
            int start = indexOfSame(order, current);
            for (int k = 1; k <= order.size() && successor == null; k++) {
                Object candidate = order.get((start + k) % order.size());
                if (!removed.contains(candidate)) {
                    successor = candidate;
                }
            }
        }
        removeAll(list, removed);
        removeAll(mode.getMusicList(), removed);
        index = successor == null ? -1 : indexOfSame(list, successor);
        return PlaylistResult.of(successor != current, true);
    }

    public PlaylistResult clear() {
        if (list.isEmpty()) {
            return PlaylistResult.of(false, false);
        }
        list.clear();
        mode.getMusicList().clear();
        index = -1;
        return PlaylistResult.of(true, true);
    }

    /**
     * Exchanges two entries; the current entry stays current wherever it moves. Nothing is
     * announced: a drag swaps at every row it passes and its list would be reloaded under the
     * finger, so the queue screen saves and announces the order once, when the row is dropped.
     */
    public PlaylistResult swap(int from, int to) {
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return PlaylistResult.EMPTY;
        }
        Object current = getCurrentItem();
        Collections.swap(list, from, to);
        index = indexOfSame(list, current);
        return PlaylistResult.of(false, false);
    }

    /**
     * Lets the filter change each entry in place; the list changed if any entry did.
     */
    public PlaylistResult updateByFilter(MusicFilter filter) {
        Object current = getCurrentItem();
        boolean changed = false;
        boolean currentChanged = false;
        for (int i = 0; i < list.size(); i++) {
            if (filter.apply(list.get(i), i)) {
                changed = true;
                currentChanged |= list.get(i) == current;
            }
        }
        return PlaylistResult.of(currentChanged, changed);
    }

    /**
     * Updates every entry equal to the target.
     */
    public PlaylistResult updateMusic(Object target, MusicUpdater updater) {
        return updateMusics(Collections.singletonList(target), updater);
    }

    /**
     * Updates every entry equal to one of the targets, from that target.
     */
    public PlaylistResult updateMusics(List targets, MusicUpdater updater) {
        Object current = getCurrentItem();
        boolean changed = false;
        boolean currentChanged = false;
        for (Object entry : list) {
            int k = targets.indexOf(entry);
            if (k >= 0) {
                updater.update(entry, targets.get(k));
                changed = true;
                currentChanged |= entry == current;
            }
        }
        return PlaylistResult.of(currentChanged, changed);
    }

    private List playOrder() {
        return mode.isShuffle() ? mode.getMusicList() : list;
    }

    /**
     * The entry delta steps from the given one in play order; past either end it wraps or, without
     * wrap, gives null. With no current entry it gives the first in play order.
     */
    private Object step(Object from, int delta, boolean wrap) {
        List order = playOrder();
        int position = indexOfSame(order, from);
        if (position < 0) {
            return order.get(0);
        }
        int target = position + delta;
        if (target >= 0 && target < order.size()) {
            return order.get(target);
        }
        if (!wrap) {
            return null;
        }
        return order.get(target < 0 ? order.size() - 1 : 0);
    }

    /**
     * A new random order of the queue with the current entry first.
     */
    private void reshuffle(AudioMode target) {
        List order = target.getMusicList();
        order.clear();
        order.addAll(list);
        Collections.shuffle(order, random);
        Object current = getCurrentItem();
        if (current != null) {
            order.remove(indexOfSame(order, current));
            order.add(0, current);
        }
    }

    private static int indexOfSame(List items, Object item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static void removeAll(List items, Set removed) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            if (removed.contains(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
