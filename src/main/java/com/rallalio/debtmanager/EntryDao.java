package com.rallalio.debtmanager;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Data access for the `Entry` table; writes are blocking and must run off the main thread.
 */
public interface EntryDao {

    /**
     * Each new Debt should keep id 0 so the database assigns one.
     */
    void insert(Debt... entry);

    void delete(Debt entry);

    void update(Debt entry);

    LiveData<List<Debt>> getEntriesForPerson(int id);

    LiveData<List<Balance>> getAllEntries();

    LiveData<List<Balance>> getIncome();

    LiveData<List<Balance>> getExpenses();
}
