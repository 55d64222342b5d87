/*
 * Adds the SupportSQLiteStatement execute and simple-query calls on top of the program wrapper.
 * The superclass receives the same SQLiteStatement, so bindings and execution act on one platform
 * statement.
 */
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

internal class FrameworkSQLiteStatement(
        private val delegate: SQLiteStatement
) : FrameworkSQLiteProgram(delegate), SupportSQLiteStatement {

    override fun executeUpdateDelete() = delegate.executeUpdateDelete()

    override fun execute() = delegate.execute()

    override fun executeInsert() = delegate.executeInsert()

    override fun simpleQueryForLong() = delegate.simpleQueryForLong()

    override fun simpleQueryForString() = delegate.simpleQueryForString()
}
