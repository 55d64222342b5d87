package cn.mellator.app.basic.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * 封装 [Intent.ACTION_VIEW]
 *
 * @param context Context
 * @param options Bundle?
 * @param onCreate ((Intent) -> Intent)?
 */
fun Uri.startViewIntent(
    context: Context,
    options: Bundle? = null,
    onCreate: ((Intent) -> Intent)? = null
) {
    // When onCreate is given, the Intent it returns is started, not the one built here.
    Intent(Intent.ACTION_VIEW, this).let { onCreate?.invoke(it) ?: it }.apply {
        startActivityCompat(context, options = options)
    }
}

/**
 * 获取经过URL解码后的字符串文本
 */
fun Uri.toDecodedString(): String = Uri.decode(toString())
