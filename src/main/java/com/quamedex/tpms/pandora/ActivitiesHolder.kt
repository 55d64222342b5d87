/*
 * Tracks the app's activities through Application lifecycle callbacks, registered the first time
 * the object is used. Created activities are grouped by class name and removed again when
 * destroyed. The last resumed activity is kept for callers, and one-shot monitors fire when an
 * activity of their target class is created. Every callback also writes a debug dump, built on a
 * background coroutine. The dump gathers calling and referrer details from intent extras and
 * reflection, and the reflection lookups are cached in the object's fields after first use.
 */
package com.quamedex.tpms.pandora

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.collection.ArrayMap
import cn.mellator.app.basic.extension.identityHash
import cn.mellator.app.basic.util.task.ApplicationScope
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkUtils
import com.quamedex.tpms.utils.ActivityManagerCompat
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object ActivitiesHolder : Application.ActivityLifecycleCallbacks {
    private var resumedActivity: Activity? = null
    private var pendingActivity: Activity? = null
    private var lastActivityName: String? = null
    private var monitors: MutableList<ActivityMonitor>? = null
    private val activitiesByName: MutableMap<String, MutableList<Activity>> = ArrayMap()
    private val application = AppUtils.getApplication()
    private var initialized: Boolean = false

    /**
     * This block runs after the property initializers above it, so application is already set.
     * initialized becomes true only once the callbacks are registered. getCallingPackage returns
     * null before that and after a failed lookup.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        initialized = true
    }

    /**
     * Lets Java callers reach the object through a static method.
     */
    @JvmStatic
    fun getInstance(): ActivitiesHolder {
        return this
    }

    private fun dumpActivityInfo(event: String, activity: Activity) {
        // With logging off no coroutine is launched, so none of the reflection below runs.
        if (!LogUtils.enabled) {
            return
        }
        val start = System.currentTimeMillis()
        // The dump is built on ApplicationScope's coroutine, by which time the activity may have
        // changed state. cTime is the gap from the callback to building the text: a start of 1000
        // and a build at 1012 give 12.
        ApplicationScope.scope.launch {

            // Below SDK 18, a placeholder naming the SDK level replaces the calling package and
            // activity.
            val callingInfo = if (SdkUtils.isAtLeastSdk(18)) {
                "{" + activity.callingPackage + ":" + activity.callingActivity + "}"
            } else {
                "{sdk(" + Build.VERSION.SDK_INT + ") too low.}"
            }
            val referrerInfo = "{" + buildActivityInfo(activity) + "}"
            val taskInfo =
                "{id:" + activity.taskId + ", isTaskRoot:" + activity.isTaskRoot + "}"
            val info = """
                    $event(${activity.javaClass.simpleName}:${activity.identityHash()}):${activity.intent}
                    taskInfo=$taskInfo
                    referrerInfo=$referrerInfo
                    callingInfo=$callingInfo
                    callingActivity=${activity.callingActivity}
                    currentTimeMillis=${start}
                    cTime=${System.currentTimeMillis() - start}
                """.trimIndent()
            LogUtils.debug(TAG, info)
        }
    }

    private var referrerField: Field? = null
    private var getLaunchedFromUidMethod: Method? = null
    private var getActivityTokenMethod: Method? = null
    private var activityManager: Any? = null

    // 获取 Activity 启动来源引用
    private fun getReferrer(activity: Activity): String? {
        val intent = activity.intent
        // Sources are tried in order: the Uri extra, then the string extra from SDK 22, then the
        // Activity's mReferrer field from SDK 22. Between SDK 17 and 21 with no Uri extra, and
        // below SDK 17, the result is an explanatory string rather than null.
        if (SdkUtils.isAtLeastSdk(17)) {
            // 1. 尝试直接解析 Uri 参数
            try {
                val referrer = intent.getParcelableExtra<Uri?>(Intent.EXTRA_REFERRER)
                if (referrer != null) return referrer.toString()
            } catch (e: BadParcelableException) {
                LogUtils.warn(
                    TAG,
                    e,
                    "Cannot read referrer from intent; intent extras contain unknown custom Parcelable objects"
                )
            }
            if (SdkUtils.isAtLeastSdk(22)) {
                // 2. 尝试解析字符串参数
                val referrer = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
                if (referrer != null) return referrer
            }
        }
        return if (SdkUtils.isAtLeastSdk(22)) {
            // 3. 尝试通过 Activity 内部字段获取
            getReferrerField(activity)
        } else "cannot get activity referrer.(sdk:${Build.VERSION.SDK_INT})"
    }

    /**
     * 构造需要Dump出来的Activity信息
     */
    private fun buildActivityInfo(activity: Activity): String {
        // Either part prints as null when its lookup yields nothing.
        return "[${getCallingPackage(activity)}], [${getReferrer(activity)}]"
    }

    @SuppressLint("PrivateApi")
    private fun getCallingPackage(activity: Activity): String? {
        if (!initialized) return null
        try {
            // The three reflective handles are resolved once and then reused.
            // getLaunchedFromUidMethod stands for all three because it is assigned last.
            if (getLaunchedFromUidMethod == null) {
                activityManager = ActivityManagerCompat.getActivityManagerService()
                getActivityTokenMethod = Activity::class.java.getMethod("getActivityToken")
                getLaunchedFromUidMethod = activityManager!!.javaClass.getMethod(
                    "getLaunchedFromUid", IBinder::class.java
                )
            }
            val launchedFromUidMethod = getLaunchedFromUidMethod
            val getTokenMethod = getActivityTokenMethod
            val manager = activityManager
            // Once the flag is cleared, every later call returns at the guard above without
            // retrying.
            if (launchedFromUidMethod == null || getTokenMethod == null || manager == null) {
                // todo: 如果一次失败,是否还尝试在下次继续？
                initialized = false
                return null
            }
            // The token identifies the activity to the activity manager service, which answers
            // with the uid that launched it. Only the first package sharing that uid is returned.
            // Any reflection or cast failure is printed and yields null.
            val token = getTokenMethod.invoke(activity) as IBinder
            val launchedFromUid = launchedFromUidMethod.invoke(manager, token) as Int
            var callingPkgs = application.packageManager.getPackagesForUid(launchedFromUid)
            return callingPkgs?.get(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // 获取 Activity 内部的 mReferrer
    private fun getReferrerField(activity: Activity): String? {
        try {
            // The private field handle is looked up once and cached.
            if (referrerField == null) {
                val clazz = Class.forName("android.app.Activity")
                val field = clazz.getDeclaredField("mReferrer")
                field.isAccessible = true
                referrerField = field
            }
            val field = referrerField
            return field!!.get(activity) as String?
        } catch (e: Exception) {
            // On any failure the exception message is returned in place of a referrer, so the dump
            // shows the error text.
            return e.message
        }
    }

    /**
     * resumedActivity is set on resume and cleared only when that same instance is destroyed, not
     * on pause. After a pause it therefore still holds the last resumed activity.
     */
    fun getCurrentActivity() = resumedActivity

    fun getPendingActivity() = pendingActivity

    /**
     * 获取正在显示中的 Activity
     */
    fun getForegroundActivity() = resumedActivity

    /**
     * Returns a new flattened list, so callers can iterate it while activities are created or
     * destroyed.
     */
    fun getAllActivities(): List<Activity> = arrayListOf<Activity>().apply {
        activitiesByName.values.forEach {
            addAll(it)
        }
    }

    /**
     * Monitors are one-shot: each is dropped after its first match in onActivityCreated.
     */
    fun addMonitor(monitor: ActivityMonitor) {
        if (monitors == null) {
            monitors = ArrayList()
        }
        monitors!!.add(monitor)
    }

    interface ActivityMonitor {
        fun target(): Class<*>
        fun onMatched(activity: Activity?)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        dumpActivityInfo("onActivityCreated", activity)
        // The grouping key is the canonical class name, and the !! requires every activity class
        // to have one.
        val clazzName = activity.javaClass.canonicalName!!
        var activities = activitiesByName[clazzName]
        if (activities == null) {
            activities = arrayListOf<Activity>().apply {
                activitiesByName[clazzName] = this
            }
        }
        activities.add(activity)
        // Matching compares the exact class, so a subclass of the target does not match. Matched
        // monitors are removed through the iterator. The list is set to null once empty, so
        // addMonitor creates a new one.
        monitors?.apply {
            if (size > 0) {
                val it = iterator()
                while (it.hasNext()) {
                    val list = it.next()
                    if (list.target() == activity.javaClass) {
                        list.onMatched(activity)
                        it.remove()
                    }
                }
                if (monitors!!.isEmpty()) {
                    monitors = null
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        dumpActivityInfo("onActivityStarted", activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
        dumpActivityInfo("onActivityResumed", activity)
    }

    override fun onActivityPaused(activity: Activity) {
        dumpActivityInfo("onActivityPaused", activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        dumpActivityInfo("onActivitySaveInstanceState", activity)
    }

    override fun onActivityStopped(activity: Activity) {
        dumpActivityInfo("onActivityStopped", activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        dumpActivityInfo("onActivityDestroyed", activity)
        if (resumedActivity === activity) {
            resumedActivity = null
        }
        val clazzName = activity.javaClass.canonicalName!!
        val activities = activitiesByName[clazzName]
        if (activities != null) {
            while (activities.remove(activity));
            if (activities.isEmpty()) {
                activitiesByName.remove(clazzName)
            }
        }
    }

    private const val TAG = "ActivitiesHolder"
}
