/*
 * Supplies the body of a two-button confirmation dialog for ControllerDialog. createView inflates
 * the layout, gives the left and right buttons pressed-state backgrounds rounded at their outer
 * bottom corners, and passes the title, message and buttons to bindViews so subclasses can fill
 * them. Button clicks go through onClick to the abstract onLeftClick or onRightClick. onShow must
 * run after createView, because it reads the content view that createView stores. Dismissal is
 * passed on to the listener set through setOnDismissListener2.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.selector.ColorShapeSelector;
import com.quamedex.tpms.ui.selector.CornerShapeDrawable;
import com.quamedex.tpms.ui.selector.SelectorDrawableFactory;
import com.quamedex.tpms.utils.ViewUtils;

public abstract class BaseDialogController implements  ControllerDialog.DialogController, View.OnClickListener {
    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface dialog = null;
    @Override
    public View createView(Context context, DialogInterface dialog) {
        // The dialog is kept so dismiss() can close it later. Before createView has run, dismiss
        // does nothing.
        this.dialog = dialog;
        // The layout is inflated with no parent, so the root has no container layout params.
        // ControllerDialog then installs it as the content view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache_confirm,
                null, false);
        final View contentView = rootView.findViewById(R.id.rl_parent);

        TextView title = contentView.findViewById(R.id.tv_title);
        TextView msg = contentView.findViewById(R.id.tv_msg);
        Button rightButton = contentView.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        // The button shows solid blue while pressed and is transparent otherwise. Only the
        // bottom-right corner is rounded, by 6, to match the card's corner; the left button's
        // selector below mirrors this on the bottom-left corner.
        StateListDrawable dialogBtnRightSelector = SelectorDrawableFactory.create(new ColorShapeSelector.Builder()
                .setPressColor(Color.parseColor("#00A2F9"))
                .setNormalColor(Color.TRANSPARENT)
                .setShapeBuilder(new CornerShapeDrawable.Builder()
                        .setRightBottomCorner(6))
                .build());
        Button leftButton = contentView.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton.setBackground(dialogBtnRightSelector);

        StateListDrawable dialogBtnsLeftSelector = SelectorDrawableFactory.create(new ColorShapeSelector.Builder()
                .setPressColor(Color.parseColor("#00A2F9"))
                .setNormalColor(Color.TRANSPARENT)
                .setShapeBuilder(new CornerShapeDrawable.Builder()
                        .setLeftBottomCorner(6))
                .build());
        contentView.findViewById(R.id.btn_left).setBackground(dialogBtnsLeftSelector);

        ((LinearLayout) contentView.findViewById(R.id.ll_bts)).setDividerDrawable(ViewUtils.createDividerDrawable(1, Color.parseColor("#D8D8D8"), 1));
        // onShow reads this field's parent, so calling onShow before createView would throw on the
        // null field.
        this.contentView = contentView;
        // This is called last, so a subclass sees listeners and backgrounds already applied and
        // may override them.
        bindViews(title, msg, leftButton, rightButton);
        return rootView;
    }

    /**
     * An empty default hook. Subclasses override it to set texts or change the buttons.
     */
    public void bindViews(TextView title, TextView msg, Button left, Button right) {
    }

    private View contentView = null;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null stops the
     * forwarding.
     */
    public void setOnDismissListener2(DialogInterface.OnDismissListener l) {
        dismissListener = l;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                onLeftClick();
                break;
            case R.id.btn_right:
                onRightClick();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // ControllerDialog calls this from its own dismiss listener.
        if (null != dismissListener) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The parent's backgrounds are cleared first and then the content view gets a white
        // background rounded by 6. The same 6 is used for the button corners.
        ViewUtils.clearBackgroundRecursive((ViewGroup) contentView.getParent());
        contentView.setBackground(ViewUtils.createRoundedBackground(android.R.color.white, 6));
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();
}
