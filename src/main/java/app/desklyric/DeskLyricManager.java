package app.desklyric;

import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicPreferences;
import app.util.AppContext;

import com.prisario.music.service.DeskLrcService;

/**
 * The desktop lyrics setting: stores it, tells the floating window's service and the screens that
 * show the setting.
 */
public final class DeskLyricManager {

    /**
     * A screen that shows the desktop lyrics setting.
     */
    public interface DeskLyricListener {
        /** The setting changed to selected. */
        void setDeskSelected(boolean selected);

        /** The floating window was shown or hidden. */
        void onDeskLyricStateChanged(boolean shown);
    }

    private static final DeskLyricManager instance = new DeskLyricManager();

    private final List<DeskLyricListener> listeners = new ArrayList<>();

    private DeskLyricManager() {
    }

    public static DeskLyricManager getInstance() {
        return instance;
    }

    public void addListener(DeskLyricListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskLyricListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        return MusicPreferences.getInstance().isShowDesktopLyrics();
    }

    public void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().setShowDesktopLyrics(enabled);
        for (DeskLyricListener listener : new ArrayList<>(listeners)) {
            listener.setDeskSelected(enabled);
        }
        DeskLrcService.notifyPreferenceChanged(AppContext.getInstance().getContext());
    }

    /**
     * Called by the floating window when it shows or hides.
     */
    public void notifyWindowShown(boolean shown) {
        for (DeskLyricListener listener : new ArrayList<>(listeners)) {
            listener.onDeskLyricStateChanged(shown);
        }
    }
}
