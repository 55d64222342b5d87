/*
 * Stores launch events in a SQLite database that implements StatsDao, and moves each event through
 * a pending-to-confirmed cycle. insertEvent uses the daily table as a gate, so only the first
 * event per app, cid and day becomes an events row. Pending rows (status 0) are read by dueEvents,
 * and each batch then goes either to confirm, which sets status 1, or to scheduleRetry, which
 * pushes next_at later. nextAttemptAt and clearCooldown work on the same next_at column, and
 * markPolled prunes old rows. A separate state table holds the single deferred flag.
 */
package cn.mellator.libs.appstats

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class SqliteEventStore(context: Context) :
    SQLiteOpenHelper(context, "app_launch_stats.db", null, 1), StatsDao {
    override fun insertEvent(
        event: ActiveEvent,
        day: String,
        timeSource: String
    ): Long? {
        val database = writableDatabase
        database.beginTransaction()
        try {
            // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the (app,cid,day) primary
            // key already exists, so a repeat on the same day yields no events row and a null
            // result. Both inserts share one transaction, so if insertOrThrow fails, the daily row
            // is rolled back too.
            val isFirst = database.insertWithOnConflict("daily", null, ContentValues().apply {
                put("app", event.appPackageName)
                put("cid", event.cidOrId)
                put("day", day)
                put("time", event.statDateMillis)
            }, SQLiteDatabase.CONFLICT_IGNORE) != -1L
            // The new row takes the defaults attempts 0, next_at 0 and status 0, so the next
            // dueEvents call returns it at once.
            val eventId = if (isFirst) database.insertOrThrow("events", null, ContentValues().apply {
                put("app", event.appPackageName)
                put("cid", event.cidOrId)
                put("uid", event.uidName)
                put("source", event.sourceName)
                put("time", event.statDateMillis)
                put("time_source", timeSource)
                put("time_source_endpoint", event.timeSourceEndpointName)
                put("platform", event.platFormName)
            }) else null
            database.setTransactionSuccessful()
            return eventId
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A missing row reads as false, and any non-zero stored value reads as true.
     */
    override fun isHostActionRequired(): Boolean = readableDatabase.rawQuery(
        "SELECT value FROM state WHERE name='deferred'", null
    ).use { cursor -> cursor.moveToFirst() && cursor.getInt(0) != 0 }

    /**
     * INSERT OR REPLACE keeps exactly one row under the name 'deferred'.
     */
    override fun setDeferred(deferredValue: Boolean) {
        writableDatabase.execSQL(
            "INSERT OR REPLACE INTO state(name,value) VALUES('deferred',?)",
            arrayOf(if (deferredValue) 1 else 0)
        )
    }

    override fun clearCooldown() {
        // Zeroing next_at makes every pending event due on the next dueEvents call, whatever its
        // retry delay.
        writableDatabase.execSQL("UPDATE events SET next_at=0 WHERE status = 0")
    }

    /**
     * Returns at most 50 due rows, ordered by event time with id breaking ties. For example, at
     * nowValue 1000, a row with next_at 0 is returned and a row with next_at 5000 is not.
     */
    override fun dueEvents(nowValue: Long): List<PendingEvent> {
        val rows = arrayListOf<PendingEvent>()
        readableDatabase.rawQuery(
            "SELECT id,app,cid,uid,source,time,attempts,time_source,time_source_endpoint,platform FROM events WHERE status = 0 AND next_at <= ? ORDER BY time,id LIMIT 50",
            arrayOf(nowValue.toString())
        ).use { cursor ->
            while (cursor.moveToNext())
                // The column indices follow the SELECT list: attempts (6) feeds attemptCount,
                // while columns 7 to 9 fill the last three ActiveEvent arguments.
                rows += PendingEvent(
                    cursor.getLong(0),
                    ActiveEvent(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getLong(5),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9)
                    ),
                    cursor.getInt(6)
                )
        }
        return rows
    }

    override fun confirm(ids: List<Long>, tickMillis: Long) {
        if (ids.isEmpty()) return
        // A duplicate id would match one row but be counted twice, so it is rejected with
        // IllegalArgumentException before any write.
        require(ids.toSet().size == ids.size)
        val placeholders = ids.joinToString(",") { "?" }
        val database = writableDatabase
        database.beginTransaction()
        try {
            // The status = 0 guard skips ids that are already confirmed or deleted. For ids [3,4]
            // with only 3 pending, updated is 1, the check throws, and the rollback leaves 3
            // pending.
            val updated = database.update(
                "events",
                ContentValues().apply {
                    put("status", 1)
                    put("confirmed_at", tickMillis)
                },
                "status = 0 AND id IN ($placeholders)",
                ids.map(Long::toString).toTypedArray()
            )
            check(updated == ids.size) { "Pending batch changed before confirmation" }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Ids that are not pending are skipped silently. For example, attempts 29 becomes 30, and 30
     * stays 30.
     */
    override fun scheduleRetry(ids: List<Long>, nextValue: Long) {
        if (ids.isEmpty()) return
        val placeholders = ids.joinToString(",") { "?" }
        // Bind order puts nextValue first, then the ids, matching the placeholder order in the
        // SQL.
        writableDatabase.execSQL(
            "UPDATE events SET attempts=MIN(attempts+1,30),next_at=? WHERE status = 0 AND id IN ($placeholders)",
            (listOf(nextValue) + ids).toTypedArray()
        )
    }

    /**
     * MIN over no rows yields one NULL row, which is why isNull maps that case to null. After
     * clearCooldown the result is 0.
     */
    override fun nextAttemptAt(): Long? = readableDatabase.rawQuery(
        "SELECT MIN(next_at) FROM events WHERE status = 0", null
    ).use { cursor -> if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null }

    /**
     * The window is measured on confirmed_at, not on event time, and the newest rows come first.
     */
    override fun loadConfirmed(nowValue: Long): List<ReportHistory> {
        val rows = arrayListOf<ReportHistory>()
        // Confirmed events of the last 90 days
        readableDatabase.rawQuery(
            "SELECT id,app,cid,uid,source,time,time_source,time_source_endpoint,platform,confirmed_at FROM events WHERE status = 1 AND confirmed_at >= ? ORDER BY confirmed_at DESC,id DESC",
            arrayOf((nowValue - 7776000000L).toString())
        ).use { cursor ->
            while (cursor.moveToNext())
                rows += ReportHistory(
                    cursor.getLong(0),
                    ActiveEvent(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getLong(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8)
                    ),
                    cursor.getLong(9)
                )
        }
        return rows
    }

    override fun markPolled(nowValue: Long) {
        val database = writableDatabase
        database.beginTransaction()
        try {
            // Pending events and daily rows older than 30 days
            val cutoff = nowValue - 2592000000L
            // Pending rows are aged by event time, not by next_at, so a retried event is dropped
            // regardless of its attempt count.
            database.delete(
                "events",
                "status = 0 AND time < ?",
                arrayOf(cutoff.toString())
            )
            // Once a daily row is deleted, insertEvent would accept that app, cid and day again.
            database.delete("daily", "time < ?", arrayOf(cutoff.toString()))
            // Confirmed events older than 90 days
            database.delete(
                "events",
                "status = 1 AND confirmed_at < ?",
                arrayOf((nowValue - 7776000000L).toString())
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE daily (app TEXT NOT NULL, cid TEXT NOT NULL, day TEXT NOT NULL, time INTEGER NOT NULL, PRIMARY KEY(app,cid,day))")
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, app TEXT NOT NULL, cid TEXT NOT NULL, uid TEXT, source TEXT NOT NULL, time INTEGER NOT NULL, time_source TEXT NOT NULL, time_source_endpoint TEXT, platform TEXT NOT NULL, attempts INTEGER NOT NULL DEFAULT 0, next_at INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0, confirmed_at INTEGER)")
        // Matches the status/next_at filter and time ordering in dueEvents; events_confirmed
        // serves the filter and ordering in loadConfirmed.
        db.execSQL("CREATE INDEX events_schedule ON events(status,next_at,time)")
        db.execSQL("CREATE INDEX events_confirmed ON events(status,confirmed_at,id)")
        db.execSQL("CREATE TABLE state (name TEXT PRIMARY KEY, value INTEGER NOT NULL)")
    }

    /**
     * Any version bump throws IllegalStateException when the database is opened.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int): Unit =
        error("Unsupported stats database migration: $oldVersion -> $newVersion")
}
