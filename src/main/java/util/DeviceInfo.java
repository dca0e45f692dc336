package util;

/**
 * Device class by the memory the VM may use.
 */
public final class DeviceInfo {

    private static final long MB = 1024L * 1024L;

    private DeviceInfo() {
    }

    public static boolean isVeryLowEnd() {
        return Runtime.getRuntime().maxMemory() <= 64 * MB;
    }

    public static boolean isLowEnd() {
        return Runtime.getRuntime().maxMemory() <= 128 * MB;
    }
}
