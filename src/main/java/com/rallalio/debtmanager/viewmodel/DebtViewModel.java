/*
 * Lets the screens read and write people and debts without touching the database: every method
 * forwards to one DebtRepository built from the application. Reads return the repository's
 * LiveData; writes return nothing, so callers learn of a change only through that LiveData.
 */
package com.rallalio.debtmanager.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.rallalio.debtmanager.Balance;
import com.rallalio.debtmanager.Debt;
import com.rallalio.debtmanager.DebtRepository;
import com.rallalio.debtmanager.Person;

import java.util.List;

/**
 * People and debts for the screens, through the repository.
 */
public class DebtViewModel extends AndroidViewModel {
    /**
     * One repository per ViewModel instance, living as long as the ViewModel does.
     */
    private final DebtRepository repository;

    public DebtViewModel(@NonNull Application application) {
        super(application);
        repository = new DebtRepository(application);
    }

    /** One person's debts, newest first. */
    public LiveData<List<Debt>> loadDebts(int personId) {
        return repository.getEntriesForPerson(personId);
    }

    /** Debts owed to the user: amounts above zero. */
    public LiveData<List<Balance>> getTotalDebts() {
        return repository.getIncome();
    }

    /** The user's own debts: amounts below zero. */
    public LiveData<List<Balance>> getTotalAmounts() {
        return repository.getExpenses();
    }

    /** Every entry. */
    public LiveData<List<Balance>> getBalance() {
        return repository.getAllEntries();
    }

    public LiveData<List<Person>> getPeople() {
        return repository.getPeople();
    }

    /**
     * Inserts a new Debt with id 0; the database assigns the id.
     */
    public void insertDebt(Debt debt) {
        repository.insertEntry(debt);
    }

    public void updateDebt(Debt debt) {
        repository.updateEntry(debt);
    }

    public void deleteDebt(Debt debt) {
        repository.deleteEntry(debt);
    }

    public void insertPerson(Person person) {
        repository.insertPerson(person);
    }

    public void updatePerson(Person person) {
        repository.updatePerson(person);
    }

    /**
     * Takes only the id, unlike deleteDebt, which takes the whole Debt.
     */
    public void deletePerson(int personId) {
        repository.deletePerson(personId);
    }
}
