/*
 * A do-nothing TimeRecorder that reports itself disabled and fixed as "EMPTY", so callers can hold
 * a recorder without null checks. Every record, mark, link, print and log method has an empty
 * body, and getStartTime and parent return null. start returns the same instance, so calls chained
 * on its result keep working.
 */
package cn.mellator.app.basic.util.apm

import java.io.PrintWriter

object EmptyTimeRecorder : TimeRecorder {
    /**
     * Callers that read isEnabled see false and can skip building timing messages.
     */
    override val isEnabled: Boolean
        get() = false

    override val summary: String
        get() = "EMPTY"

    override val name: String
        get() = "EMPTY"

    override val baseTime: Long
        get() = 0

    override fun logDiffTime(tag: String, message: String, startTag: String, withLog: Boolean) {

    }

    override fun recordSplit(tag: String, cmpTag: String) {}


    override fun recordTime(tag: String, cmpTag: String?, time: Long?, withLog: Boolean, logMessage: String?) {
    }

    override fun recordStart(tag: String, time: Long?, cmpTag: String?, withLog: Boolean, logMessage: String?) {
    }

    override fun recordWithStartTime(
        tag: String,
        cmpTag: String?,
        time: Long?,
        withLog: Boolean,
        logMessage: String?
    ) {

    }

    override fun recordEnd(tag: String, time: Long?, cmpTag: String?, withLog: Boolean, logMessage: String?) {

    }

    /**
     * Returning this rather than a new recorder keeps one shared instance; there is no state to
     * reset.
     */
    override fun start(): TimeRecorder {
        return this
    }

    override fun print(printer: PrintWriter, time: Long, outRecorder: TimeRecorder?, printOuter: Boolean) {
    }

    override fun log(tag: String, outRecorder: TimeRecorder?, printOuter: Boolean) {

    }

    /**
     * Null for every tag, since no start time is ever stored.
     */
    override fun getStartTime(tag: String): Long? = null

    override val parent: TimeRecorder?
        get() = null

    override fun markAttachBaseContext(tag: String, cmpTag: String) {

    }

    override fun markHomeInstantiate(tag: String, cmpTag: String) {

    }

    override fun markHomeCreate(tag: String, cmpTag: String) {

    }

    override fun markAppOnCreate(tag: String, cmpTag: String) {

    }

    override fun link(tag: String, cmpTag: String) {

    }

    override fun markHomeCreateEnd(tag: String, cmpTag: String) {

    }

    override fun markAppStartup(tag: String, cmpTag: String) {

    }

    override fun markCustom(tag: String, cmpTag: String) {

    }

}
