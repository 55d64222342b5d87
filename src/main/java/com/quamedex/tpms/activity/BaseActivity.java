/*
 * Base fragment activity that gives each instance a log tag and can set a layout for subclasses. A
 * subclass returns a nonzero layout resource from getLayoutId. onCreate then sets that layout and
 * calls onLayoutReady. With the default 0, no content is set and onLayoutReady is not called.
 */
package com.quamedex.tpms.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseActivity extends FragmentActivity {

    @NotNull
    private final String tag;

    public BaseActivity() {
        String simpleName = getClass().getSimpleName();
        // getClass() gives the runtime subclass, so a subclass named MainActivity with hash 12345
        // gets the tag "MainActivity[12345]".
        tag = simpleName + "[" + hashCode() + "]";
    }

    protected final @NotNull String getTag() {
        return tag;
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // Zero means no layout. This lets subclasses such as those that inflate view bindings set
        // their content themselves.
        if (layoutId != 0) {
            setContentView(layoutId);
            onLayoutReady();
        }
    }

    public void onLayoutReady() {
    }
}
