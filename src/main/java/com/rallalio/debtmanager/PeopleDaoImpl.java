/*
 * Implements PeopleDao for the people_entry table on Room's support SQLite API. The constructor
 * prepares an insert adapter, an update adapter and a reusable DELETE-by-id statement, and each
 * write wraps its statement in a database transaction. getAllPeople returns LiveData that runs a
 * name-sorted SELECT again whenever people_entry changes and maps each row to a Person. The
 * insert, update and read code all use the columns id, name, phone_no and photo_path.
 */
package com.rallalio.debtmanager;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PeopleDaoImpl implements PeopleDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

    private final androidx.room.EntityDeletionOrUpdateAdapter<Person> __updateAdapterOfPerson;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public PeopleDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfPerson = new androidx.room.EntityInsertionAdapter<Person>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 is inserted as NULL so the database assigns the key. OR ABORT makes a
                // duplicate key throw, and through insert's transaction that undoes the whole
                // batch.
                return "INSERT OR ABORT INTO `people_entry` (`id`,`name`,`phone_no`,`photo_path`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Person value) {
                stmt.bindLong(1, value.getId());
                // Name, phone and photo path may each be null, and a null one is bound as SQL NULL
                // so bindString never receives null.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPhoneNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPhoneNo());
                }
                if (value.getPhotoPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhotoPath());
                }
            }
        };
        // A deletion adapter is built here but never kept or used.
        new androidx.room.EntityDeletionOrUpdateAdapter<Person>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `people_entry` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Person value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfPerson = new androidx.room.EntityDeletionOrUpdateAdapter<Person>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 and 5 both come from getId, so the key stays the same and the other
                // three columns are replaced, set to NULL where the Person's field is null.
                return "UPDATE OR ABORT `people_entry` SET `id` = ?,`name` = ?,`phone_no` = ?,`photo_path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Person value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPhoneNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPhoneNo());
                }
                if (value.getPhotoPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhotoPath());
                }
                stmt.bindLong(5, value.getId());
            }
        };
        // This statement is keyed by a plain id, so deleting needs no Person object.
        // SharedSQLiteStatement hands out one compiled statement and reuses it between calls.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM people_entry WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(Person... person) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All Persons passed in share one transaction, so one failing insert rolls back the
            // others.
            this.__insertionAdapterOfPerson.insert(person);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(Person person) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Matches by id only, so an unknown id changes no row and raises no error.
            this.__updateAdapterOfPerson.handle(person);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteById(int id) {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts and released in
        // finally after it ends, so it goes back for reuse even when the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.db.beginTransaction();
        try {
            // The count of deleted rows is ignored, so deleting an id that does not exist simply
            // removes nothing.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Person>> getAllPeople() {
        // Sorted by name ascending, and SQLite sorts NULL names first. Only people_entry is
        // tracked, so changes to entries do not run this query again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM people_entry ORDER BY name ASC", 0);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"people_entry"}, false, new Callable<List<Person>>() {
            @Override
            public List<Person> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(PeopleDaoImpl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPhoneNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_no");
                    final int _cursorIndexOfPhotoPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
                    final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPhoneNo;
                        _tmpPhoneNo = _cursor.getString(_cursorIndexOfPhoneNo);
                        final String _tmpPhotoPath;
                        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                        final Person _item;
                        // The Person is built from the three data columns and then given its row
                        // key with setId, which callers need before passing it to update.
                        _item = new Person(_tmpName,_tmpPhoneNo,_tmpPhotoPath);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is reused on each run and released only when this callable is
            // garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
