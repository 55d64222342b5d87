/*
 * Base class that returns the constructor's name; subclasses supply run.
 */
package cn.mellator.app.basic.util.task

abstract class NamedTask(private val taskName: String) : NamedRunnable {
    override val name: String
        get() = taskName
}
