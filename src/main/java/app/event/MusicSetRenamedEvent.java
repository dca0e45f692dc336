package app.event;

import com.prisario.music.entity.MusicSet;

/**
 * Sent when a music set was renamed: the set as it was and as it is now, so screens showing
 * either take the new name.
 */
public class MusicSetRenamedEvent {

    private final MusicSet oldSet;
    private final MusicSet newSet;

    public MusicSetRenamedEvent(MusicSet oldSet, MusicSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MusicSet getOldSet() {
        return oldSet;
    }

    public MusicSet getNewSet() {
        return newSet;
    }
}
