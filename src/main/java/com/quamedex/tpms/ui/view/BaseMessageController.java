/*
 * Builds a two-button confirmation dialog body for BaseDialog and sends button clicks to subclass
 * hooks. getContentView inflates the layout and gives each button a rounded press selector and the
 * row a divider. It keeps the dialog and root view, then lets subclasses set title, message and
 * buttons through onConfigUI. onShow depends on that root view, so getContentView must run before
 * the dialog is shown, which BaseDialog arranges in onCreate.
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
import com.quamedex.tpms.ui.selector.SelectorFactory;
import com.quamedex.tpms.ui.selector.SelectorShape;
import com.quamedex.tpms.ui.selector.Shape;
import com.quamedex.tpms.utils.UIHelper;

public abstract class BaseMessageController implements BaseDialog.Controller, View.OnClickListener {
    /**
     * Set in getContentView; until then dismiss does nothing.
     */
    private DialogInterface mAlertDialog;
    private DialogInterface.OnDismissListener mDismissListener;
    private View mParent;

    @Override
    public View getContentView(Context context, DialogInterface dialog) {
        this.mAlertDialog = dialog;
        // Inflated with no parent, so the view gets its layout parent when BaseDialog sets it as
        // the dialog's content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache_confirm, null, false);
        View parent = contentView.findViewById(R.id.rl_parent);
        final Button iBtn = (Button) parent.findViewById(R.id.btn_right);
        iBtn.setOnClickListener(this);
        //设置按钮点击背景效果
        SelectorShape selectorShape = new SelectorShape.SelectorBuilder()
                .pressColor(Color.parseColor("#00A2F9"))
                .normalColor(Color.TRANSPARENT)
                .shapeBuilder(new Shape.ShapeBuilder().rightBottomCorner(6))
                .build();
        // The right button rounds only its bottom-right corner and the left button only its
        // bottom-left, so each press highlight follows the dialog's rounded bottom edge.
        StateListDrawable selector = SelectorFactory.create(selectorShape);
        Button noBtn = (Button) parent.findViewById(R.id.btn_left);
        noBtn.setOnClickListener(this);
        iBtn.setBackground(selector);
        selectorShape = new SelectorShape.SelectorBuilder()
                .pressColor(Color.parseColor("#00A2F9"))
                .normalColor(Color.TRANSPARENT)
                .shapeBuilder(new Shape.ShapeBuilder().leftBottomCorner(6))
                .build();
        selector = SelectorFactory.create(selectorShape);
        parent.findViewById(R.id.btn_left).setBackground(selector);
        //设置按钮分割线
        LinearLayout linearLayout = (LinearLayout) parent.findViewById(R.id.ll_bts);
        // Draws a thin grey line between the two buttons in the row.
        linearLayout.setDividerDrawable(UIHelper.getDividerDrawable(1, Color.parseColor("#D8D8D8"), 1));
        mParent = parent;
        // Hook for subclasses to set texts or visibility; the default does nothing.
        onConfigUI((TextView) parent.findViewById(R.id.tv_title), (TextView) parent.findViewById(R.id.tv_msg)
                , noBtn, iBtn);
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Clears the background of mParent's parent view and gives mParent a white rounded background,
     * so only the rounded card shows; mParent is null until getContentView has run.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        //设置背景透明
        UIHelper.setParentBackgroundTransparent((ViewGroup) mParent.getParent());
        // 设置背景
        mParent.setBackground(UIHelper.getShapeBackground(android.R.color.white, 6));
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mDismissListener = onDismissListener;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are routed; any other view is ignored.
        switch (v.getId()) {
            case R.id.btn_right:
                onRightButtonClick();
                break;
            case R.id.btn_left:
                onLeftButtonClick();
                break;
            default:
                break;
        }
    }

    public abstract void onLeftButtonClick();

    public abstract void onRightButtonClick();

    public void onConfigUI(TextView tvTitle, TextView tvMsg, Button btnLeft, Button btnRight) {

    }
}
