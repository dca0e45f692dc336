/*
 * Checks that LockScreenController.getInstance picks its concrete class from Build.MANUFACTURER.
 * Before each lookup the cached singleton is cleared and the maker string is set.
 */
package app.permission;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenControllerTest {

    @After
    public void tearDown() {
        // Clears the singleton so that later tests do not get the adapter built for the last maker
        // set here.
        ReflectionHelpers.setStaticField(LockScreenController.class, "instance", null);
    }

    /** Xiaomi and vivo devices get their maker's permission checks; every other maker the plain ones. */
    @Test
    public void deviceMakerChoosesTheAdapter() {
        assertEquals(MiuiPermissionAdapter.class, adapterFor("Xiaomi"));
        assertEquals(VivoPermissionAdapter.class, adapterFor("vivo"));
        // An upper-case maker name picks the same adapter, so the comparison ignores case.
        assertEquals(VivoPermissionAdapter.class, adapterFor("VIVO"));
        assertEquals(LockScreenController.class, adapterFor("samsung"));
    }

    private static Class<?> adapterFor(String maker) {
        // getInstance keeps the instance it creates, so without this reset every call would return
        // the first class built.
        ReflectionHelpers.setStaticField(LockScreenController.class, "instance", null);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        return LockScreenController.getInstance().getClass();
    }
}
