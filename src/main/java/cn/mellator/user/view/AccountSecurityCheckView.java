/*
 * Dialog content that first shows an account security tip with cancel and unbind buttons, then
 * switches in place to a confirmation state where the same button reports the unbind to a
 * listener. The hosting dialog calls createContentView, which stores the dialog, inflates the
 * layout into this view and wires the buttons. Cancel dismisses that stored dialog in both states.
 * restrictLogin only takes effect if it is called before createContentView, because the flag is
 * read once while the views are wired: it hides the unbind button and picks the restricted tip
 * text.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.ViewUtil;

import com.quamedex.tpms.R;

/**
 * 账号问题查看视图
 */
public class AccountSecurityCheckView extends AutoLinearLayout implements ContentDialog.DialogContentListener {

    /**
     * Read only inside initViews, so changing it after the content view exists changes nothing on
     * screen.
     */
    public boolean loginRestricted = false;

    /**
     * Assigned in createContentView and still null before it, so the cancel handler depends on
     * that call having happened first.
     */
    public DialogInterface dialog;
    public TextView titleView;
    public TextView unbindButton;
    public TextView cancelButton;

    public LinearLayout contentLayout;
    public ScrollView scrollView;

    /**
     * Optional; when it is null, the confirm click only logs and nothing else happens.
     */
    public DeviceSecurityListener deviceSecurityListener;

    public AccountSecurityCheckView(Context context) {
        super(context);
    }

    public AccountSecurityCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSecurityCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.account_security_title);
        cancelButton = view.findViewById(R.id.account_security_cancel);
        unbindButton = view.findViewById(R.id.account_security_unbind);
        contentLayout = view.findViewById(R.id.account_security_content);
        scrollView = view.findViewById(R.id.account_security_scroll);
        TextView tipView = view.findViewById(R.id.account_security_tip);
        cancelButton.setOnClickListener(this::onCancelClick);
        unbindButton.setOnClickListener(this::onUnbindClick);
        LogUtils.debug("AccountSecurityCheckView", "是否显示解绑按钮 %s", !loginRestricted);
        // GONE rather than INVISIBLE, so a restricted account gets a button row with no gap where
        // unbind would be.
        unbindButton.setVisibility(loginRestricted ? GONE : VISIBLE);
        tipView.setText(loginRestricted ? getContext().getString(R.string.account_restricted_tip) : getContext().getString(R.string.account_security_tip));
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    /**
     * The first click does not unbind; it only moves the view into its confirmation state.
     */
    private void onUnbindClick(View view) {
        LogUtils.debug("AccountSecurityCheckView", "进入解绑界面");
        showUnbindView();
    }

    private void onUnbindConfirmClick(View view) {
        LogUtils.debug("AccountSecurityCheckView", "解绑按钮");
        if (deviceSecurityListener != null) {
            deviceSecurityListener.onUnbind();
        }
    }

    /**
     * Reuses the same title, buttons and dialog instead of opening a new one: the texts change,
     * the scrolling tip area is swapped for the content layout, and the cancel button keeps its
     * dismiss listener.
     */
    private void showUnbindView() {
        cancelButton.setText(getContext().getString(R.string.unbind_cancel));
        unbindButton.setText(getContext().getString(R.string.unbind_confirm));
        titleView.setText(getContext().getString(R.string.unbind_title));

        ViewUtil.hide(scrollView);
        ViewUtil.show(contentLayout);

        // the unbind button now confirms the unbinding
        unbindButton.setOnClickListener(this::onUnbindConfirmClick);
    }

    @Override
    public View createContentView(Context context, DialogInterface dialog) {
        this.dialog = dialog;
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned root is this view itself, which is why initViews can find them and this is
        // returned to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.view_account_security_check, this, true);
        initViews(view);
        return this;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public void setDeviceSecurityListener(DeviceSecurityListener deviceSecurityListener) {
        this.deviceSecurityListener = deviceSecurityListener;
    }

    public void restrictLogin() {
        LogUtils.debug("AccountSecurityCheckView", "限制不能登录");
        // Must come before createContentView; afterwards the button visibility and tip text are
        // already fixed.
        loginRestricted = true;
    }

    public interface DeviceSecurityListener {
        void onUnbind();
    }
}
