package app.permission;

import android.content.Intent;

import audioplayer.free.music.player.R;

import app.util.AppContext;

/**
 * What a lock-screen related permission looks like on this device: its state (0 granted or nothing
 * to ask, 1 denied, 2 unknown), the settings screen that grants it, its type (4 showing over the
 * lock screen, 16 home screen shortcuts, 32 opening screens from the background) and the detail
 * bits the check found (2 overlays denied, 8 the maker's grant missing).
 */
public class LockScreenStatus {
    private final int state;
    private final Intent intent;
    private final int type;
    private final int flags;

    private LockScreenStatus(int state, Intent intent, int type, int flags) {
        this.state = state;
        this.intent = intent;
        this.type = type;
        this.flags = flags;
    }

    public static LockScreenStatus createWithFlags(int state, Intent intent, int type, int flags) {
        return new LockScreenStatus(state, intent, type, flags);
    }

    public static LockScreenStatus create(int state, Intent intent, int type) {
        return new LockScreenStatus(state, intent, type, 0);
    }

    /** A permission of the type with nothing to ask for. */
    public static LockScreenStatus of(int type) {
        return new LockScreenStatus(0, null, type, 0);
    }

    public int getState() {
        return state;
    }

    /** The settings screen to open; null when the controller should pick one. */
    public Intent getIntent() {
        return intent;
    }

    public int getFlags() {
        return flags;
    }

    /** The permission's name as the system settings show it; null for an unknown type. */
    public String getName() {
        int nameRes;
        switch (type) {
            case 4:
                nameRes = R.string.permission_name_lock_screen;
                break;
            case 16:
                nameRes = R.string.permission_name_shortcut;
                break;
            case 32:
                nameRes = R.string.permission_name_background;
                break;
            default:
                return null;
        }
        return AppContext.getInstance().getContext().getString(nameRes);
    }
}
