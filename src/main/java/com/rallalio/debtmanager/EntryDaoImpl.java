/*
 * Implements EntryDao on Room's support SQLite API. Three adapters built in the constructor turn a
 * Debt into bound INSERT, DELETE and UPDATE statements on the Entry table, and each write method
 * runs its adapter inside one database transaction. Each of the four read methods acquires a
 * pooled query, wraps it in LiveData from the database's invalidation tracker, and maps every
 * cursor row to a Debt or Balance. That LiveData runs its query again whenever the entry or
 * people_entry table changes, so observers get a fresh list after any write. Dates cross to and
 * from the database as Long values through DateConverter.
 */
package com.rallalio.debtmanager;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class EntryDaoImpl implements EntryDao {
    /**
     * The Room database that every statement and transaction runs against; it also supplies the
     * invalidation tracker used by the LiveData reads.
     */
    private final androidx.room.RoomDatabase db;

    /**
     * Built once in the constructor and reused by every insert call.
     */
    private final androidx.room.EntityInsertionAdapter<Debt> __insertionAdapterOfDebt;

    private final androidx.room.EntityDeletionOrUpdateAdapter<Debt> __deletionAdapterOfDebt;

    private final androidx.room.EntityDeletionOrUpdateAdapter<Debt> __updateAdapterOfDebt;

    public EntryDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfDebt = new androidx.room.EntityInsertionAdapter<Debt>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a Debt that was never saved is inserted
                // without an explicit key and the database assigns one. A nonzero id is inserted
                // as given, and OR ABORT makes a clash with an existing row throw.
                return "INSERT OR ABORT INTO `Entry` (`id`,`amount`,`date`,`des`,`people_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Debt value) {
                // Parameter positions follow the column list in the query: 1 id, 2 amount, 3 date,
                // 4 des, 5 people_id.
                stmt.bindLong(1, value.getId());
                stmt.bindDouble(2, value.getAmount());
                final Long _tmp;
                _tmp = DateConverter.dateToTimestamp(value.getDate());
                // A null from the converter is bound as SQL NULL, because passing it to bindLong
                // would unbox null and throw.
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                // A null description is bound as NULL, so bindString is never handed null.
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                stmt.bindLong(5, value.getPeopleId());
            }
        };
        this.__deletionAdapterOfDebt = new androidx.room.EntityDeletionOrUpdateAdapter<Debt>(__db) {
            @Override
            public String createQuery() {
                // Only the id is matched, so deleting a Debt whose amount or date differ from the
                // stored row still removes that row, and an id with no row deletes nothing.
                return "DELETE FROM `Entry` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Debt value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDebt = new androidx.room.EntityDeletionOrUpdateAdapter<Debt>(__db) {
            @Override
            public String createQuery() {
                // The id is written back to itself: parameters 1 and 6 are both bound from getId,
                // so the row keeps its key and every other column is overwritten with the Debt's
                // values.
                return "UPDATE OR ABORT `Entry` SET `id` = ?,`amount` = ?,`date` = ?,`des` = ?,`people_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Debt value) {
                stmt.bindLong(1, value.getId());
                stmt.bindDouble(2, value.getAmount());
                final Long _tmp;
                _tmp = DateConverter.dateToTimestamp(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                stmt.bindLong(5, value.getPeopleId());
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public void insert(Debt... entry) {
        // Room's check that this blocking write is not made from inside a suspending transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All Debts passed in are inserted in this one transaction. If the second of two
            // fails, setTransactionSuccessful is never reached, and endTransaction in finally
            // rolls back the first as well.
            this.__insertionAdapterOfDebt.insert(entry);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(Debt entry) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle runs the DELETE for this one Debt, and the count of affected rows it reports
            // is discarded.
            this.__deletionAdapterOfDebt.handle(entry);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(Debt entry) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // A Debt whose id matches no row changes nothing and raises no error.
            this.__updateAdapterOfDebt.handle(entry);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public LiveData<List<Debt>> getEntriesForPerson(int id) {
        // Because of the JOIN, an entry is returned only if a people_entry row with its people_id
        // exists. Dates sort newest first, and SQLite puts NULL dates last under DESC. For
        // example, entries for person 3 dated the 5th and the 2nd come back as [5th, 2nd].
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry.* FROM entry JOIN people_entry ON entry.people_id = people_entry.id WHERE people_entry.id = ? ORDER BY date DESC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Listing both tables makes the LiveData query again when either entries or people change.
        // The false argument means the query is not wrapped in a transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"entry", "people_entry"}, false, new Callable<List<Debt>>() {
            @Override
            public List<Debt> call() {
                // Room runs this on its background executor while the LiveData has active
                // observers. It builds a whole new list on each run rather than patching the old
                // one.
                final Cursor _cursor = androidx.room.util.DBUtil.query(EntryDaoImpl.this.db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run. getColumnIndexOrThrow
                    // fails at once if a column is missing instead of reading the wrong one.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfDes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                    final int _cursorIndexOfPeopleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "people_id");
                    // Sized to the row count, so an empty result gives an empty list, not null.
                    final List<Debt> _result = new ArrayList<Debt>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final double _tmpAmount;
                        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                        final Date _tmpDate;
                        final Long _tmp;
                        // The NULL check comes before getLong, so a missing date reaches
                        // DateConverter as null rather than as whatever getLong returns for NULL.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _tmpDate = DateConverter.fromTimestamp(_tmp);
                        final String _tmpDes;
                        _tmpDes = _cursor.getString(_cursorIndexOfDes);
                        final int _tmpPeopleId;
                        _tmpPeopleId = _cursor.getInt(_cursorIndexOfPeopleId);
                        final Debt _item;
                        // The Debt constructor takes no id, so the row key is set afterwards with
                        // setId. Update and delete both match on that key.
                        _item = new Debt(_tmpAmount,_tmpDate,_tmpDes,_tmpPeopleId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if mapping a row throws, while the pooled
                    // statement stays acquired for later runs.
                    _cursor.close();
                }
            }

            // The query object is reused on every run, so it goes back to Room's pool only when
            // this callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Balance>> getAllEntries() {
        // Only entry.id is selected, not people_entry.id, so the "id" column looked up below is
        // the entry's key. getIncome and getExpenses use the same column list and mapping and
        // differ only in their WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry.id,people_entry.name,people_entry.phone_no,people_entry.photo_path,entry.amount,entry.date,entry.des,entry.people_id FROM entry JOIN people_entry ON entry.people_id = people_entry.id ORDER BY date DESC", 0);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"entry", "people_entry"}, false, new Callable<List<Balance>>() {
            @Override
            public List<Balance> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(EntryDaoImpl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPhoneNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_no");
                    final int _cursorIndexOfPhotoPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
                    final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfDes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                    final int _cursorIndexOfPeopleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "people_id");
                    final List<Balance> _result = new ArrayList<Balance>(_cursor.getCount());
                    // Each cursor row becomes one Balance in query order, so the list keeps the
                    // newest-first sort.
                    while (_cursor.moveToNext()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPhoneNo;
                        _tmpPhoneNo = _cursor.getString(_cursorIndexOfPhoneNo);
                        final String _tmpPhotoPath;
                        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                        final double _tmpAmount;
                        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                        final Date _tmpDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _tmpDate = DateConverter.fromTimestamp(_tmp);
                        final String _tmpDes;
                        _tmpDes = _cursor.getString(_cursorIndexOfDes);
                        // people_id is read as a nullable Integer for Balance, so a NULL column
                        // stays null instead of becoming a number.
                        final Integer _tmpPeopleId;
                        if (_cursor.isNull(_cursorIndexOfPeopleId)) {
                            _tmpPeopleId = null;
                        } else {
                            _tmpPeopleId = _cursor.getInt(_cursorIndexOfPeopleId);
                        }
                        final Balance _item;
                        // Each Balance pairs one entry with its person's name, phone and photo
                        // path.
                        _item = new Balance(_tmpId,_tmpName,_tmpPhoneNo,_tmpPhotoPath,_tmpAmount,_tmpDate,_tmpDes,_tmpPeopleId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Balance>> getIncome() {
        // amount>0 keeps only positive entries. For example, with amounts 10, 0 and -4, this
        // returns only 10, getExpenses returns only -4, and the 0 entry shows up only in
        // getAllEntries.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry.id,people_entry.name,people_entry.phone_no,people_entry.photo_path,entry.amount,entry.date,entry.des,entry.people_id FROM entry JOIN people_entry ON entry.people_id = people_entry.id WHERE entry.amount>0 ORDER BY date DESC", 0);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"entry", "people_entry"}, false, new Callable<List<Balance>>() {
            @Override
            public List<Balance> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(EntryDaoImpl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPhoneNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_no");
                    final int _cursorIndexOfPhotoPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
                    final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfDes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                    final int _cursorIndexOfPeopleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "people_id");
                    final List<Balance> _result = new ArrayList<Balance>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPhoneNo;
                        _tmpPhoneNo = _cursor.getString(_cursorIndexOfPhoneNo);
                        final String _tmpPhotoPath;
                        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                        final double _tmpAmount;
                        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                        final Date _tmpDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _tmpDate = DateConverter.fromTimestamp(_tmp);
                        final String _tmpDes;
                        _tmpDes = _cursor.getString(_cursorIndexOfDes);
                        final Integer _tmpPeopleId;
                        if (_cursor.isNull(_cursorIndexOfPeopleId)) {
                            _tmpPeopleId = null;
                        } else {
                            _tmpPeopleId = _cursor.getInt(_cursorIndexOfPeopleId);
                        }
                        final Balance _item;
                        _item = new Balance(_tmpId,_tmpName,_tmpPhoneNo,_tmpPhotoPath,_tmpAmount,_tmpDate,_tmpDes,_tmpPeopleId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Balance>> getExpenses() {
        // Signs are kept as stored, so an expense recorded as -25 comes back with amount -25, not
        // 25.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry.id,people_entry.name,people_entry.phone_no,people_entry.photo_path,entry.amount,entry.date,entry.des,entry.people_id FROM entry JOIN people_entry ON entry.people_id = people_entry.id WHERE entry.amount<0 ORDER BY date DESC", 0);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"entry", "people_entry"}, false, new Callable<List<Balance>>() {
            @Override
            public List<Balance> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(EntryDaoImpl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPhoneNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_no");
                    final int _cursorIndexOfPhotoPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
                    final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfDes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                    final int _cursorIndexOfPeopleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "people_id");
                    final List<Balance> _result = new ArrayList<Balance>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPhoneNo;
                        _tmpPhoneNo = _cursor.getString(_cursorIndexOfPhoneNo);
                        final String _tmpPhotoPath;
                        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                        final double _tmpAmount;
                        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                        final Date _tmpDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _tmpDate = DateConverter.fromTimestamp(_tmp);
                        final String _tmpDes;
                        _tmpDes = _cursor.getString(_cursorIndexOfDes);
                        final Integer _tmpPeopleId;
                        if (_cursor.isNull(_cursorIndexOfPeopleId)) {
                            _tmpPeopleId = null;
                        } else {
                            _tmpPeopleId = _cursor.getInt(_cursorIndexOfPeopleId);
                        }
                        final Balance _item;
                        _item = new Balance(_tmpId,_tmpName,_tmpPhoneNo,_tmpPhotoPath,_tmpAmount,_tmpDate,_tmpDes,_tmpPeopleId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
