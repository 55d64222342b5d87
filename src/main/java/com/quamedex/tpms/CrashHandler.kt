/*
 * Writes crash reports for the app. An instance installed with install() becomes the process-wide
 * uncaught exception handler. When enabled, it builds a header of account, device and version
 * fields, appends that header and the throwable's stack trace to error.txt, and then hands the
 * crash to the handler that was installed before it. report() can also be called directly with any
 * ReportWriter, which supplies the body after the header, and it does not check the enabled flag.
 * The log directory is chosen on each write: external storage when access is granted, internal
 * storage otherwise.
 */
package com.quamedex.tpms

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import com.quamedex.bases.utils.LogUtils
import v1.AccountConfig
import com.quamedex.bases.utils.StoragePermissionUtil
import com.quamedex.tpms.pandora.getErrLogDir
import com.quamedex.tpms.pandora.getInternalErrLogDir
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Catches uncaught exceptions and writes crash reports to a log file.
 */
class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {

    val context: Context
    /**
     * Holds the handler that was the default when install() ran; uncaughtException forwards to it,
     * and it stays null until install() is called.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var logDir: File? = null
    /**
     * Gates only the file write in uncaughtException; the crash is still logged through LogUtils,
     * and report() ignores this flag.
     */
    private var enabled = false

    init {
        this.context = context
    }

    /**
     * Swallows an IOException from close, so a failed close in writeLog's finally cannot throw out
     * of the crash path.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    /**
     * Builds the header placed before each report body, framed by dashed lines and ending in a
     * newline plus four spaces. If the package lookup throws NameNotFoundException, versionName
     * stays empty and versionCode stays 0, and the header is still produced.
     */
    private fun buildReport(thread: Thread): String {
        val device = Build.DEVICE
        val product = Build.PRODUCT
        val abi = Build.CPU_ABI
        val model = Build.MODEL
        val androidVersion = "" + Build.VERSION.SDK_INT
        val threadName = thread.name

        val pm = context.getPackageManager()
        var versionName = ""
        var versionCode = 0
        try {
            val pi = pm.getPackageInfo(context.getPackageName(), 0)
            versionName = pi.versionName
            versionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return "\n" + "------------------------------------" +
                "\nBBID:" + AccountConfig.getBbid() +
                "\ncid:" + AccountConfig.getCid() +
                "\ntime:" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()) +
                "\nuptimeMillis:" + SystemClock.uptimeMillis() +
                "\ndevice:" + device +
                "\nproduct:" + product +
                "\nABI:" + abi + " " +
                "\nmodel:" + model +
                "\nandroidVersion:" + androidVersion +
                "\npackageName:" + context.getPackageName() +
                "\nversionName:" + versionName +
                "\nversionCode:" + versionCode +
                "\nthreadName:" + threadName +
                "\n" + "------------------------------------" + "\n" + "    "
    }

    private fun writeLog(reportWriter: ReportWriter, report: String) {
        var out: PrintWriter? = null
        val targetDir: File
        // 根据存储权限状态选择日志目录
        targetDir = if (StoragePermissionUtil.hasStorageAccess()) {
            // 有权限时使用外部存储
            getErrLogDir()
        } else {
            // 无权限时使用内部存储
            getInternalErrLogDir(context)
        }

        try {
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            val errorFile = File(targetDir, errFileName)
            // 防止单次日志文件太大
            if (errorFile.exists() && errorFile.length() > (10 * 1024 * 1024)) {
                // Above 10 * 1024 * 1024 = 10,485,760 bytes, the old file is deleted before this
                // write, so this report starts a fresh file. The check runs before writing, so a
                // file can exceed the limit by up to one report.
                errorFile.delete()
            }

            // Opens in append mode, so reports accumulate in the same file. Any exception while
            // writing is only logged, never rethrown, and the writer is closed in finally either
            // way.
            out = PrintWriter(OutputStreamWriter(FileOutputStream(errorFile, true)))
            out.print(report)
            out.write("\n")
            reportWriter.write(out)
            out.write("\n")
            out.flush()
        } catch (e: Exception) {
            LogUtils.error("CrashHandler", e, "wrote error log failed!")
        } finally {
            closeQuietly(out)
        }
    }

    /**
     * Install as the default uncaught exception handler.
     */
    fun install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * @param enabled should log the crash
     * @return the current [CrashHandler] instance
     */
    fun setEnabled(enabled: Boolean): CrashHandler {
        this.enabled = enabled
        return this
    }

    /**
     * Set the directory that crash logs will be written in
     *
     * @param dir log dir
     * @return the current [CrashHandler] instance
     */
    fun setLogDir(dir: File?): CrashHandler {
        logDir = dir
        return this
    }

    /**
     * Write a report using the writer.
     */
    fun report(reportWriter: ReportWriter) {
        val thread = Thread.currentThread()
        val report = buildReport(thread)
        writeLog(reportWriter, report)
    }

    /**
     * Logs every crash, writes a file report only when enabled, then passes the same thread and
     * throwable on; with no earlier handler the chain ends here.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        LogUtils.error("CrashHandler", ex, "App crash. Thread=" + thread + ", " + ex.message)

        if (enabled) {
            report(ThrowableWriter(ex))
        }

        defaultHandler?.uncaughtException(thread, ex)
    }

    interface ReportWriter {
        /**
         * Write a crash Report using a PrintWriter
         *
         * @param writer PrintWriter
         */
        fun write(writer: PrintWriter)
    }

    /**
     * Concrete implementation of [ReportWriter].
     */
    class ThrowableWriter(private val throwable: Throwable) : ReportWriter {
        override fun write(writer: PrintWriter) {
            throwable.printStackTrace(writer)
        }
    }

    companion object {
        private const val errFileName = "error.txt"
    }
}
