/*
 * Gives a Runnable a name; the companion wraps a lambda in a NamedTask subclass whose run calls
 * it.
 */
package cn.mellator.app.basic.util.task

interface NamedRunnable : Runnable {
    val name: String

    companion object {

        /**
         * Appends without checking for duplicate names.
         */
        fun addTo(tasks: MutableList<NamedRunnable>, name: String, block: () -> Unit) {
            tasks.add(BlockNamedRunnable(name, block))
        }

        fun create(name: String, block: () -> Unit): NamedRunnable {
            return BlockNamedRunnable(name, block)
        }

        private class BlockNamedRunnable(
            name: String,
            private val block: () -> Unit
        ) : NamedTask(name) {
            override fun run() {
                block()
            }
        }
    }
}
