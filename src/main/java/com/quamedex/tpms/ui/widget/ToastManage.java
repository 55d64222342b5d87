/*
 * Keeps at most one custom tip toast on screen. Each showToast call cancels the toast held in the
 * shared static field, builds a fresh short one, picks a warning or success icon from the status
 * code and shows it. The resource-id overloads resolve the string first; one of them uses the
 * application context, so it needs no caller context. cancelShow hides the held toast and drops
 * it.
 */
package com.quamedex.tpms.ui.widget;

import android.content.Context;
import android.view.Gravity;

import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;

/**
 * <br/>
 * 描述 Toast管理<br/>
 * 
 */
public class ToastManage {

	public static TipsToast mTipsToast;

	/**
	 * Toast统一管理，方便控制显示的时间 适用于短时间的提醒
	 * 
	 * @param context
	 * @param text
	 *            文字内容
	 * @param status
	 *            图标
	 */
	public static void showToast(Context context, CharSequence text, int status) {
		showToast(context, text, status, Gravity.CENTER_VERTICAL, 0, 0);
	}

	public static void showToast(Context context, CharSequence text,
			int status, int gravity, int xOffset, int yOffset) {
		if (mTipsToast != null) {
			mTipsToast.cancel();
		}
		mTipsToast = null;// gc
		// A duration of 0 equals Toast.LENGTH_SHORT. Status 1 selects the warning icon; any other
		// value, such as the 0 passed by the resource-only overload, selects the success icon.
		mTipsToast = TipsToast.makeText(context, text, 0, gravity, xOffset,
				yOffset);
		// 1：警告图标，其他：成功图标
		if (status == 1) {
			// 设置图标
			mTipsToast.setIcon(R.drawable.tips_warning);
		} else {
			mTipsToast.setIcon(R.drawable.tips_success);
		}
		mTipsToast.show();
	}

	/**
	 * Toast统一管理
	 * 
	 * @param context
	 * @param resId
	 *            文字播放
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, context.getResources().getString(resId),
				0);
	}

	/**
	 * Toast统一管理
	 * 
	 * @param context
	 * @param resId
	 *            文字播放
	 * @param status
	 *            图标
	 */
	public static void showToast(Context context, int resId, int status) {
		showToast(context, context.getResources().getString(resId), status);
	}

	public static void showToast(int resId, int status, int gravity, int xOffset,
			int yOffset) {
		showToast(
				TPMSApplication.getAppContext(),
				TPMSApplication.getAppContext().getResources().getString(resId),
				status, gravity, xOffset, yOffset);
	}

	/**
	 * 取消显示
	 */
	public static void cancelShow() {
		if (mTipsToast != null) {
			mTipsToast.cancel();
			mTipsToast = null;
		}
	}
}
