package com.prisario.music.model.lrc;

/**
 * Receives what the desktop lyrics window needs to follow: line changes and the user's requests.
 */
public interface DeskLrcListener {

    /** The playing line changed; -1 when there is no line to show. */
    void onLrcLineChanged(int lineNumber);

    /** The user closed the floating window. */
    void onDismiss();

    /** The window is no longer wanted at all. */
    void onStopRequested();
}
