package toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import cn.mellator.app.basic.extension.runOnTaskThread
import com.quamedex.bases.utils.AppUtils

object ToastUtils {
/**
 * 显示长的吐司
 *
 * @param resId 吐司消息 id
 */
@JvmStatic
fun showLongResource(@StringRes resId: Int) {
    // The string is resolved immediately from the application resources, so no caller context is
    // needed.
    showLong(AppUtils.getApplication().resources.getString(resId))
}

/**
 * 显示长的吐司
 *
 * @param txt 吐司消息
 */
@JvmStatic
fun showLong(txt: String) {
    showToast(AppUtils.getApplication(), txt, Toast.LENGTH_LONG)
}

/**
 * 显示较短的吐司
 *
 * @param resId 吐司消息 id
 */
@JvmStatic
fun showShortResource(@StringRes resId: Int) {
    showShort(AppUtils.getApplication().resources.getString(resId))
}

/**
 * 显示较短的吐司
 *
 * @param txt 吐司消息
 */
@JvmStatic
fun showShort(txt: String) {
    showToast(AppUtils.getApplication(), txt, Toast.LENGTH_SHORT)
}

/**
 * 显示一个给定资源的默认持续时间吐司
 * 另见 [showLongResource] 和 [showShortResource]
 *
 * @param resId 吐司消息 id
 */
@JvmStatic
fun showResource(@StringRes resId: Int) {
    showDefault(AppUtils.getApplication().resources.getString(resId))
}

/**
 * 展示格式化字符串的吐司
 *
 * @param resId  吐司消息 id
 * @param format 参数（和 [String.format]）
 */
@JvmStatic
fun showFormatted(@StringRes resId: Int, vararg format: Any) {
    // Arguments are applied as in String.format, so missing ones throw and extra ones are ignored.
    showDefault(AppUtils.getApplication().resources.getString(resId, *format))
}

/**
 * 展示一个默认时常的吐司
 * 另见：[showLong] 和 [showShort]
 *
 * @param txt 吐司消息
 */
@JvmStatic
fun showDefault(txt: String) {
    // The default duration is short; changing it here also changes showResource and showFormatted.
    showShort(txt)
}

/**
 * 在应用程序中显示吐司
 *
 * @param context  上下文
 * @param txt      吐司消息
 */
@JvmStatic
fun showLongIn(context: Context, txt: String) {
    // Uses the given context instead of the application, so its resources and theme apply.
    showToast(context, txt, Toast.LENGTH_LONG)
}

/**
 * 在应用程序中显示吐司
 *
 * @param context  上下文
 * @param txt      吐司消息
 */
@JvmStatic
fun showShortIn(context: Context, txt: String) {
    showToast(context, txt, Toast.LENGTH_SHORT)
}

/**
 * Shows a toast
 *
 * @param context  the context
 * @param txt      the text of the toast
 * @param duration the duration
 */
@JvmStatic
fun showToast(context: Context, txt: String, duration: Int) {
    // Every helper here ends in this call, so all toasts go through runOnTaskThread.
    runOnTaskThread { Toast.makeText(context, txt, duration).show() }
}
}
