/*
 * Sets up crash reporting for the application. init configures Bugly's CrashReport with the
 * account id, with user fields, and with a callback that also appends each crash to the local
 * error log through CrashHandler and attaches build.prop entries as extra data. installHandlers
 * chains a local file-writing handler in front of handleUncaughtCrash and keeps the main looper
 * running after exceptions. MessageWriter and ExceptionWriter supply report bodies from a
 * preformatted string or from an exception's stack trace.
 */
package com.quamedex.tpms

import android.app.Application
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.quamedex.bases.system.SystemDelegate
import com.quamedex.bases.system.SystemProperties
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.utils.handleUncaughtCrash
import com.tencent.bugly.crashreport.CrashReport
import v1.AccountConfig
import java.io.File
import java.io.FileInputStream
import java.io.PrintWriter
import java.util.LinkedHashMap
import java.util.Properties

fun init(application: Application) {
    val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(application)
    strategy.setDeviceID(AccountConfig.getBbid())
    strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
        override fun onCrashHandleStart(
            crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?
        ): MutableMap<String?, String?>? {
            // The crash details are both logged and written through a fresh CrashHandler; report()
            // does not check the enabled flag, so this file write happens even though that
            // instance is never enabled or installed.
            val crashInfo =
                "\nApp crashed!\ncrashType=" + crashType + "\nerrorType=" + errorType + "\nerrorMessage=" + errorMessage + "\nerrorStack=\n    " + errorStack + "\n"
            LogUtils.log("Bugly", crashInfo)
            run {
                val crashHandler = CrashHandler(application)
                crashHandler.report(MessageWriter(crashInfo))
            }

            // The returned map holds each build.prop key with its value as text, and entries with
            // a null key are skipped. On any failure an error entry is added to whatever was
            // collected, so the callback still returns normally.
            val mapInfo: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
            // 获取build.prop 异常保护不能影响后面的事情
            try {
                val buildProps = Properties()
                val buildPropStream = FileInputStream(File(Environment.getRootDirectory(), "build.prop"))
                buildPropStream.use { buildProps.load(it) }
                val buildPropSet = buildProps.entries
                for (buildPropItem in buildPropSet) {
                    if (buildPropItem.key != null) {
                        mapInfo.put(buildPropItem.key.toString(), buildPropItem.value?.toString())
                    }
                }
            } catch (t: Throwable) {
                try {
                    t.printStackTrace()
                    mapInfo.put("get build.prop error", t.message)
                } catch (e: Exception) {
                    LogUtils.error("Bugly", e, "onCrashHandleStart collect info occur error!!!")
                }
            }

            return mapInfo
        }
    })
    CrashReport.initCrashReport(application, strategy)
    CrashReport.putUserData(application, "deviceId", AccountConfig.getBbid())
    CrashReport.putUserData(application, "model", Build.MODEL) // 机型
    CrashReport.putUserData(application, "isTopWaySystem", SystemDelegate.isTwPlatform().toString())
    if (SystemDelegate.isTwPlatform()) {
        CrashReport.putUserData(application, "twSystemVersion", SystemProperties.get("ro.tw.version", "----get system version fail---"))
    }

    CrashReport.setIsDevelopmentDevice(application, false)
    CrashReport.setUserId(AccountConfig.getBbid());
}

fun installHandlers(application: Application) {
    val crashHandler = CrashHandler(application)

    // Posted at the front of the main queue so the replacement loop starts before other pending
    // messages; it runs Looper.loop() nested inside that message and never returns.
    Handler(Looper.getMainLooper())
        .postAtFrontOfQueue { loopOnMainThread(crashHandler, application) }

    Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            handleUncaughtCrash(application, t, e)
        }
    })
    // In front of it, the crash handler writes the report and then passes the crash on.
    crashHandler.setEnabled(true).install()
}

class MessageWriter(private val message: String) : CrashHandler.ReportWriter {
    override fun write(writer: PrintWriter) {
        writer.print(this.message)
    }
}

class ExceptionWriter(private val exception: Exception) : CrashHandler.ReportWriter {
    override fun write(writer: PrintWriter) {
        exception.printStackTrace(writer)
    }
}

// Keeps the main looper running after an exception, reporting each one
private fun loopOnMainThread(crashHandler: CrashHandler, application: Application) {
    while (true) {
        try {
            Looper.loop()
        } catch (e: Exception) {
            // Only Exception is caught, so an Error still escapes to the thread's uncaught
            // handler. After reporting, the while loop re-enters Looper.loop(), so later messages
            // keep being processed.
            crashHandler.report(ExceptionWriter(e))
            handleUncaughtCrash(application, Thread.currentThread(), e)
        }
    }
}
