/*
 * Closes a stream, skipping a null one and swallowing any exception close throws, so cleanup never
 * throws.
 */
package app.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class IoUtil {

    private IoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
