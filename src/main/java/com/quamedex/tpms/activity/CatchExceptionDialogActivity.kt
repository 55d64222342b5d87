/*
 * Shows a full-screen page for a caught exception, built from intent extras: the message, the
 * trace lines, the app name with its version, the current time and the account bbid. The close
 * button finishes the activity. The upload button runs doUploadLog in lifecycleScope, so the
 * coroutine is cancelled if the activity is destroyed.
 */
package com.quamedex.tpms.activity

import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.pandora.doUploadLog
import kotlinx.coroutines.launch
import v1.AccountConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CatchExceptionDialogActivity : BaseActivity() {
    /**
     * Returns null if formatting throws, and the time label then shows no text.
     */
    private fun getCurrentTime(): String? {

        var strTime: String? = null

        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            strTime = formatter.format(Date(System.currentTimeMillis()))
        } catch (e: Exception) {
            LogUtils.error(tag, "getTimeFromLocal---error")
        }

        return strTime
    }

    override fun getLayoutId(): Int = R.layout.activity_catch_exception_dialog

    override fun onLayoutReady() {
        // The dialog window takes the screen's size: wrapping the layout would leave the trace
        // area no room.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Reads the extras "exception_trace" (a list of lines) and "exception_msg"; a missing
        // message is shown as "Null".
        val exceptionInfo = intent?.getStringArrayListExtra("exception_trace")
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClick)
        findViewById<TextView>(R.id.tv_exception).text = intent?.getStringExtra("exception_msg")
            ?: "Null"
        findViewById<TextView>(R.id.tv_app_name).text =
            getString(R.string.app_name) + " " + AppUtils.getVersionName(this)
        findViewById<TextView>(R.id.tv_time).text = getCurrentTime()
        findViewById<ImageButton>(R.id.btn_upload).setOnClickListener(::onUploadClick)
        val sb = SpannableStringBuilder()
        // Puts a newline only between lines, so ["a", "b"] becomes "a\nb"; a missing list leaves
        // the trace area empty.
        exceptionInfo?.forEachIndexed { index, s ->
            if (index > 0 && index < exceptionInfo.size) {
                sb.append("\n")
            }
            sb.append(s)
        }
        findViewById<TextView>(R.id.tv_error_info).apply {
            text = sb
            // Lets the trace text scroll inside its TextView.
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.tv_bbid).text = AccountConfig.getBbid()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onUploadClick(view: View) {
        lifecycleScope.launch {
            doUploadLog(application, null)
        }
    }
}
