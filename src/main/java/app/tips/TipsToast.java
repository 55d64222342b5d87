/*
 * Builds custom toasts from the view_tips layout, where the tips_msg text view holds the message
 * and the tips_icon image view holds the icon. Both create overloads pass through to
 * createWithLayout, which inflates the layout and sets the text, gravity, offsets and duration.
 * setIcon and setText later look up views inside that inflated layout, so they work only on toasts
 * built this way. On a TipsToast made directly through the constructor, getView is null and they
 * throw a RuntimeException.
 */
package app.tips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.tpms.R;

@SuppressLint("InflateParams")
public class TipsToast extends Toast {
    @SuppressWarnings("UnusedReturnValue")
    public static TipsToast create(Context context, CharSequence text
            , @SuppressWarnings("SameParameterValue") final int duration) {
        // Default placement: centred vertically with no x or y offset.
        return createWithLayout(context, text, duration, Gravity.CENTER_VERTICAL, 0, 0);
    }

    public static TipsToast create(Context context, int resId
            , @SuppressWarnings("SameParameterValue") int duration)
            throws Resources.NotFoundException {
        // getText, unlike getString, keeps any styling spans in the resource; an unknown id throws
        // Resources.NotFoundException.
        return create(context, context.getResources().getText(resId), duration);
    }

    /**
     * 创建具有布局属性的
     *
     * @param context      上下文
     * @param text         文本
     * @param duration     显示持续时间
     * @param gravity      重力
     * @param xOffset      x抵消
     * @param yOffset      y抵消
     * @return {@link TipsToast}
     */
    public static TipsToast createWithLayout(Context context, final CharSequence text
            , @SuppressWarnings("SameParameterValue") final int duration
            , final int gravity, int xOffset, int yOffset) {
        final TipsToast res = new TipsToast(context);
        // Passing a throwaway FrameLayout as parent with attachToRoot false lets the layout's root
        // layout params be resolved without attaching the view anywhere.
        final View tipsView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_tips,
                new FrameLayout(context), false);
        ((TextView) tipsView.findViewById(R.id.tips_msg)).setText(text);
        // Without setView, getView would return null, and every later setIcon or setText call
        // would throw.
        res.setView(tipsView);
        res.setGravity(gravity, xOffset, yOffset);
        res.setDuration(duration);

        return res;
    }

    public TipsToast(Context context) {
        super(context);
    }

    public void setIcon(@SuppressWarnings("SameParameterValue") int resId) {
        // Two checks with the same message: first that there is a view at all, then that it
        // contains tips_icon.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        final ImageView v = getView().findViewById(R.id.tips_icon);
        if (v == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        v.setImageResource(resId);
    }

    @Override
    public void setText(final CharSequence s) {
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        final TextView tv = getView().findViewById(R.id.tips_msg);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }
}
