/*
 * A TextView that applies one custom font in each of its constructors and always reports itself as
 * focused. The font comes from a shared application-wide Typeface when one exists.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quamedex.tpms.TPMSApplication;

public class CustomTextView extends TextView {

    private static final String TAG = "CustomTextView";


    public CustomTextView(Context context) {
        super(context);
        initTypeface(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }


    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }


    // Uses the application's shared typeface, or loads it from assets if not yet set.
    private void initTypeface(Context context) {
        // Reusing the shared instance avoids building a new Typeface per view. The fallback reads
        // the font asset again each time a view is constructed, and it throws if the asset is
        // missing.
        if (TPMSApplication.typeface != null) {
            this.setTypeface(TPMSApplication.typeface);
        } else {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/bt.ttf"));
        }
    }

    // Always reports itself as focused.
    @Override
    public boolean isFocused() {
        return true;
    }
}
