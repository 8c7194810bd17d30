/*
 * Opens the SQLite file through Room's open helper, creating the Entry and people_entry tables on
 * first open, and hands out one lazily made DAO of each kind. On each open it records the database
 * and starts the invalidation tracker, which watches the same two table names; a write to either
 * table then makes the DAOs' LiveData queries run again. clearAllTables empties both tables in one
 * transaction.
 */
package com.rallalio.debtmanager;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room's implementation of AppDatabase, written in the style of Room's generated code like the
 * DAOs: it creates both tables and tells the invalidation tracker about them, so the DAOs'
 * LiveData re-run their queries after every write.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the unlocked first check in entryDao see a DAO fully built by another thread.
     */
    private volatile EntryDao _entryDao;

    private volatile PeopleDao _peopleDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version; the two schema strings are passed as
        // the identity and legacy hash, which RoomOpenHelper stores when it creates the database
        // and checks on later opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns must match the Debt entity's fields and column names (des, people_id);
                // date is a nullable INTEGER because DateConverter stores it as a Long or null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL, `date` INTEGER, `des` TEXT, `people_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `people_entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_no` TEXT, `photo_path` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Entry`");
                _db.execSQL("DROP TABLE IF EXISTS `people_entry`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Without these two steps the tracker has no database to watch, and the DAOs'
                // LiveData would not refresh after writes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }
        }, "debt_manager_schema_1", "debt_manager_schema_1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names must be spelled as in createAllTables; a table left out here would never trigger a
        // refresh.
        return new InvalidationTracker(this, "Entry", "people_entry");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, where the blocking deletes would hold up the UI.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together; if one throws, endTransaction in finally rolls back
            // because setTransactionSuccessful was not reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Entry`");
            _db.execSQL("DELETE FROM `people_entry`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public EntryDao entryDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each making one.
        if (_entryDao != null) {
            return _entryDao;
        } else {
            synchronized (this) {
                if (_entryDao == null) {
                    _entryDao = new EntryDaoImpl(this);
                }
                return _entryDao;
            }
        }
    }

    @Override
    public PeopleDao peopleDao() {
        // Same once-only creation as entryDao, sharing the lock on this.
        if (_peopleDao != null) {
            return _peopleDao;
        } else {
            synchronized (this) {
                if (_peopleDao == null) {
                    _peopleDao = new PeopleDaoImpl(this);
                }
                return _peopleDao;
            }
        }
    }
}
