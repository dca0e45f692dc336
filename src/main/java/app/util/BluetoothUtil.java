package app.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.util.Locale;

/**
 * Bluetooth and headset state, and the device checks the lock-screen permission adapters use.
 */
public final class BluetoothUtil {

    private BluetoothUtil() {
    }

    /**
     * True when the device has Bluetooth.
     */
    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * True when Bluetooth is switched on.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True while sound goes to a Bluetooth headset or speaker.
     */
    public static boolean isBluetoothConnected() {
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }

    /**
     * True on the ROMs with their own permission manager that the lock-screen adapters know:
     * MIUI (Xiaomi) and vivo.
     */
    public static boolean isSupportedRom() {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.equals("xiaomi") || manufacturer.equals("vivo");
    }

    /**
     * True from Android 10 on, where starting screens from the background needs a permission.
     */
    public static boolean isSupportedOs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
