/*
 * Base ItemBinder that stores the layout resource passed to its constructor and returns it
 * unchanged, leaving bind to subclasses.
 */
package cn.mellator.app.basic.util.ui.rv;

import androidx.annotation.LayoutRes;

public abstract class BaseItemBinder implements ItemBinder {

    private final int layoutRes;

    public BaseItemBinder(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int getLayoutRes() {
        return this.layoutRes;
    }
}
