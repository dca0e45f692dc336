/*
 * Contract for a list header: a view, and a count update that sets its text and visibility.
 */
package app.ui;

import android.view.View;

public abstract class ListHeader {
    public abstract View getView();

    public abstract void setCount(int count);
}
