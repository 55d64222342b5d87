/*
 * Builds the app's Room database file "tpms-db" with write-ahead logging and a callback that only
 * logs lifecycle events. The object is itself a no-argument function returning the database, so it
 * can be handed directly to lazy.
 */
package com.quamedex.tpms.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.TPMSApplication

internal object DatabaseInitializer : () -> TPMSDatabase {
  override fun invoke(): TPMSDatabase {
    LogUtils.info(DB_TAG, "roomDb init start.")
    return Room.databaseBuilder(
      TPMSApplication.context,
      TPMSDatabase::class.java, "tpms-db"
    ).apply {
      addCallback(DbCallback())
      // WAL mode lets reads run alongside a write instead of being blocked by it.
      setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
    }.build().also {
      LogUtils.info(DB_TAG, "roomDb init end.")
    }
  }

  private class DbCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
      LogUtils.debug(DB_TAG, "db onCreate ver:${db.version}, ${db.path}")
    }

    /**
     * Room calls this after dropping and recreating tables during a destructive migration, which
     * means stored rows were lost.
     */
    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
      LogUtils.debug(DB_TAG, "db onMigration ver:${db.version}, ${db.path}")
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
      LogUtils.debug(DB_TAG, "db onOpen ver:${db.version}, ${db.path}")
    }

  }

}
