package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.util.AppDebug;

/**
 * Reads system properties and opens settings screens that may not exist on every device.
 */
public final class SystemProp {

    private SystemProp() {
    }

    /**
     * The property's value through the hidden android.os.SystemProperties; null when it is unset
     * or cannot be read.
     */
    public static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            AppDebug.logError("SystemProp", e);
            return null;
        }
    }

    /**
     * Starts the screen; false when no app on the device has it or it may not be opened.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppDebug.logError("SystemProp", e);
            return false;
        }
    }
}
