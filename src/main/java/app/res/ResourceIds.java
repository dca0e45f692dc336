/*
 * Holds one integer constant, assigned once in the static initializer.
 */
package app.res;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2131297761;
    }


}
