/*
 * Builds a toast whose content is a custom layout with a message text and an icon, in place of the
 * platform's default toast view. The six-argument makeText inflates that layout, fills the
 * message, and applies gravity, offsets and duration. The shorter overloads all funnel into it
 * with vertical centering and zero offsets. setIcon and setText later find their widgets by id
 * inside that same inflated view, so they work only on instances whose view was set through
 * makeText.
 */
package com.quamedex.tpms.ui.widget;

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

/**
 * <br/>
 * 描述 Toast <br/>
 * 
 */
public class TipsToast extends Toast {

	/**
	 * Creates a toast with no view attached; calling setIcon or setText on such an instance
	 * throws, because getView then returns null.
	 */
	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, CharSequence text,
			int duration) {
		return makeText(context, text, duration, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * 自定义Toast
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 *            显示的时间
	 * @param gravity
	 *            位置
	 * @param xOffset
	 *            x轴偏移
	 * @param yOffset
	 *            y轴偏移
	 * @return
	 */
	public static TipsToast makeText(Context context, CharSequence text,
			int duration, int gravity, int xOffset, int yOffset) {
		TipsToast result = new TipsToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A throwaway FrameLayout is passed as parent with attachToRoot false, so the layout's
		// root layout parameters are resolved without the view being added anywhere.
		View v = inflate.inflate(R.layout.view_tips, new FrameLayout(context),
				false);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		result.setView(v);
		result.setGravity(gravity, xOffset, yOffset);
		result.setDuration(duration);

		return result;
	}

	public static TipsToast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId),
				duration);
	}

	/**
	 * 设置图标
	 * 
	 * @param resId
	 */
	public void setIcon(int resId) {
		View v = getView();
		if (v == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		ImageView tv = (ImageView) v.findViewById(R.id.tips_icon);
		if (tv == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		tv.setImageResource(resId);

	}

	/**
	 * 设置文字
	 * 
	 * @param t
	 */
	@Override
	public void setText(CharSequence t) {
		View v = getView();
		if (v == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		if (tv == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		tv.setText(t);

	}
}
