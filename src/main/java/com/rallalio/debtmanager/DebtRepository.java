/*
 * Sits between callers and the Room DAOs: reads are LiveData queries taken from EntryDao and
 * PeopleDao, and writes go to small AsyncTask subclasses so they run off the main thread. The
 * constructor opens the shared AppDatabase and creates the income, expense, all-entries and people
 * streams once, so every caller of those getters observes the same LiveData objects. Write methods
 * return before the database changes, and the new rows reach observers when the LiveData queries
 * run again.
 */
package com.rallalio.debtmanager;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class DebtRepository {
    private EntryDao entryDao;
    private PeopleDao peopleDao;
    private LiveData<List<Balance>> incomeEntries;
    private LiveData<List<Balance>> expenseEntries;
    private LiveData<List<Person>> people;
    private LiveData<List<Balance>> allEntries;
    private LiveData<List<Debt>> entriesForPerson;

    public DebtRepository(Application application) {
        AppDatabase db = AppDatabase.getInstance(application);
        entryDao = db.entryDao();
        peopleDao = db.peopleDao();
        // These queries are built here rather than in each getter, so repeated getIncome or
        // getPeople calls do not start new queries.
        incomeEntries = entryDao.getIncome();
        expenseEntries = entryDao.getExpenses();
        people = peopleDao.getAllPeople();
        allEntries = entryDao.getAllEntries();
    }

    public void insertPerson(Person person) {
        // execute on the default AsyncTask executor runs tasks one after another, so writes
        // submitted in order, such as an insert followed by an update, are applied in that order.
        new InsertPersonTask(peopleDao).execute(person);
    }

    public void updatePerson(Person person) {
        new UpdatePersonTask(peopleDao).execute(person);
    }

    public void insertEntry(Debt entry) {
        new InsertEntriesTask(entryDao).execute(entry);
    }

    public void updateEntry(Debt entry) {
        new UpdateEntryTask(entryDao).execute(entry);
    }

    public void deletePerson(int personId) {
        new DeletePersonTask(peopleDao).execute(personId);
    }

    public void deleteEntry(Debt entry) {
        new DeleteEntryTask(entryDao).execute(entry);
    }

    public LiveData<List<Balance>> getExpenses() {
        return expenseEntries;
    }

    public LiveData<List<Balance>> getIncome() {
        return incomeEntries;
    }

    public LiveData<List<Person>> getPeople() {
        return people;
    }

    public LiveData<List<Balance>> getAllEntries() {
        return allEntries;
    }

    /**
     * Unlike the other getters, this one builds a new LiveData on every call and the field keeps
     * only the latest. Callers should keep the returned object rather than call again to observe
     * the same person.
     */
    public LiveData<List<Debt>> getEntriesForPerson(int personId) {
        entriesForPerson = entryDao.getEntriesForPerson(personId);
        return entriesForPerson;
    }

    /**
     * Each task keeps its own DAO reference, so the static class holds no link to the repository.
     * doInBackground uses only the first argument, so passing several objects to execute writes
     * just one.
     */
    private static class InsertPersonTask extends AsyncTask<Person, Void, Void> {

        private PeopleDao peopleDao;

        InsertPersonTask(PeopleDao peopleDao) {
            this.peopleDao = peopleDao;
        }

        @Override
        protected Void doInBackground(Person... people) {
            peopleDao.insert(people[0]);
            return null;
        }
    }

    private static class UpdatePersonTask extends AsyncTask<Person, Void, Void> {

        private PeopleDao peopleDao;

        UpdatePersonTask(PeopleDao peopleDao) {
            this.peopleDao = peopleDao;
        }

        @Override
        protected Void doInBackground(Person... people) {
            peopleDao.update(people[0]);
            return null;
        }
    }

    private static class DeletePersonTask extends AsyncTask<Integer, Void, Void> {

        private PeopleDao peopleDao;

        DeletePersonTask(PeopleDao peopleDao) {
            this.peopleDao = peopleDao;
        }

        @Override
        protected Void doInBackground(Integer... personId) {
            peopleDao.deleteById(personId[0]);
            return null;
        }
    }

    private static class InsertEntriesTask extends AsyncTask<Debt, Void, Void> {

        private EntryDao entryDao;

        InsertEntriesTask(EntryDao entryDao) {
            this.entryDao = entryDao;
        }

        @Override
        protected Void doInBackground(Debt... entries) {
            entryDao.insert(entries[0]);
            return null;
        }
    }

    private static class UpdateEntryTask extends AsyncTask<Debt, Void, Void> {

        private EntryDao entryDao;

        UpdateEntryTask(EntryDao entryDao) {
            this.entryDao = entryDao;
        }

        @Override
        protected Void doInBackground(Debt... entries) {
            entryDao.update(entries[0]);
            return null;
        }
    }

    private static class DeleteEntryTask extends AsyncTask<Debt, Void, Void> {

        private EntryDao entryDao;

        DeleteEntryTask(EntryDao entryDao) {
            this.entryDao = entryDao;
        }

        @Override
        protected Void doInBackground(Debt... entries) {
            entryDao.delete(entries[0]);
            return null;
        }
    }
}
