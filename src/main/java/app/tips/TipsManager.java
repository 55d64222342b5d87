/*
 * Shows short toast messages with an icon and cancels the previous one before showing the next.
 * Every show method ends in showToast, which cancels the TipsToast held in the static
 * currentToast, then builds, stores and shows a new one. The overloads that take a resource id
 * resolve the string first: showWithOffset uses the application context, and the others use the
 * caller's context. showText and the resource overloads centre the toast vertically with zero
 * offsets.
 */
package app.tips;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;

public class TipsManager {
    /**
     * Last toast shown through this class, or null after cancelCurrent; it is public, so outside
     * code can also replace it.
     */
    public static TipsToast currentToast;

    /**
     * 取消当前提示
     */
    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            // Clearing the reference means the next showToast has nothing to cancel.
            currentToast = null;
        }
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    public static void showWithOffset(int msgId, int type, int gravity, int xOffset, int yOffset) {
        showToast(TPMSApplication.getAppContext(), TPMSApplication.getAppContext()
                .getResources().getString(msgId), type, gravity, xOffset, yOffset);
    }

    public static void showResource(Context context, int msgId) {
        showText(context, context.getResources().getString(msgId), 0);
    }

    public static void showResourceWithIcon(Context context, int msgId, int type) {
        showText(context, context.getResources().getString(msgId), type);
    }

    /**
     * <p>显示</p>
     * <p>显示提示信息</p>
     *
     * @param msg {@link CharSequence}
     */
    public static void showText(@SuppressWarnings("SameParameterValue") Context context,
                                CharSequence msg, @SuppressWarnings("SameParameterValue") int type) {
        showToast(context, msg, type, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * <p>秀 toast</p>
     * <p>显示提示信息</p>
     *
     * @param msg     消息
     * @param gravity 重力
     * @param xOffset x抵消
     * @param yOffset y抵消
     */
    public static void showToast(Context context, CharSequence msg, int type, int gravity, int xOffset, int yOffset) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = null;
        currentToast = TipsToast.createWithLayout(context, msg, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
        // Only 1 selects the warning icon; 0, which showResource passes, and every other value get
        // the success icon.
        if (type == 1) {
            currentToast.setIcon(R.drawable.tips_warning);
        } else {
            currentToast.setIcon(R.drawable.tips_success);
        }
        currentToast.show();
    }
}
