/*
 * Checks the debt repository against the app database: before each test a fresh repository gets
 * two people, and each test inserts, updates or deletes rows and then reads the live lists back.
 * Every read goes through await with a size or content condition instead of taking the current
 * value, so writes that finish after the call returns are still seen.
 */
package com.rallalio.debtmanager;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebtRepositoryTest extends AppTestCase {
    private DebtRepository repository;
    /**
     * Row ids of the two people, read back from the database because the ids are assigned on
     * insert.
     */
    private int ana;
    private int bob;

    @Before
    public void addTwoPeople() throws Exception {
        repository = new DebtRepository(RuntimeEnvironment.getApplication());
        repository.insertPerson(new Person("Bob", null, null));
        repository.insertPerson(new Person("Ana", "555", "/photo.jpg"));
        // Bob is inserted first, but the list comes back sorted by name, so index 0 is Ana and
        // index 1 is Bob, as the first test asserts.
        List<Person> people = await(repository.getPeople(), list -> list.size() == 2);
        ana = people.get(0).getId();
        bob = people.get(1).getId();
    }

    /**
     * Keeps list order, so a whole ordering can be checked with one assertEquals against a list of
     * doubles.
     */
    private static List<Double> amounts(List<Balance> balances) {
        List<Double> amounts = new ArrayList<>();
        for (Balance balance : balances) {
            amounts.add(balance.getAmount());
        }
        return amounts;
    }

    /**
     * Waits until the list has exactly the expected count and returns that count; with expected 0
     * it waits for the list to empty.
     */
    private static <T> int size(LiveData<List<T>> live, int expected) throws InterruptedException {
        return await(live, list -> list.size() == expected).size();
    }

    @Test
    public void peopleAreListedByNameAndTheirEntriesNewestFirst() throws Exception {
        List<Person> people = await(repository.getPeople(), list -> list.size() == 2);
        assertEquals("Ana", people.get(0).getName());
        assertEquals("555", people.get(0).getPhoneNo());
        assertEquals("/photo.jpg", people.get(0).getPhotoPath());

        // The dates are inserted out of order, so the per-person list must sort them itself: taxi
        // (3000) comes before lunch (1000).
        repository.insertEntry(new Debt(50, new Date(1000), "lunch", ana));
        repository.insertEntry(new Debt(-20, new Date(3000), "taxi", ana));
        repository.insertEntry(new Debt(5, new Date(2000), null, bob));

        List<Debt> anas = await(repository.getEntriesForPerson(ana), list -> list.size() == 2);
        assertEquals(-20, anas.get(0).getAmount(), 0);
        assertEquals(new Date(3000), anas.get(0).getDate());
        assertEquals("taxi", anas.get(0).getDescription());
        assertEquals(50, anas.get(1).getAmount(), 0);

        // The expected order -20, 5, 50 is both newest-first and lowest-first, so this asserts the
        // order without telling those two rules apart.
        List<Balance> all = await(repository.getAllEntries(), list -> list.size() == 3);
        assertEquals(List.of(-20.0, 5.0, 50.0), amounts(all));
        // Each Balance row carries the owner's name, id, phone as number and photo path as
        // imageUrl, joined onto the entry.
        Balance bobs = all.get(1);
        assertEquals("Bob", bobs.getName());
        assertEquals(Integer.valueOf(bob), bobs.getPersonId());
        Balance lunch = all.get(2);
        assertEquals("555", lunch.getNumber());
        assertEquals("/photo.jpg", lunch.getImageUrl());
        assertEquals("lunch", lunch.getDescription());
    }

    @Test
    public void incomeTakesAmountsAboveZeroAndExpensesBelowZero() throws Exception {
        // A zero amount must land in neither list; waiting for all three rows first makes sure the
        // 0 entry is written before income and expenses are read.
        repository.insertEntry(new Debt(50, new Date(1000), "", ana));
        repository.insertEntry(new Debt(0, new Date(2000), "", ana));
        repository.insertEntry(new Debt(-20, new Date(3000), "", bob));
        size(repository.getAllEntries(), 3);
        assertEquals(List.of(50.0), amounts(await(repository.getIncome(), list -> !list.isEmpty())));
        assertEquals(List.of(-20.0), amounts(await(repository.getExpenses(), list -> !list.isEmpty())));
    }

    @Test
    public void updateKeepsTheIdAndDeleteRemovesTheEntry() throws Exception {
        repository.insertEntry(new Debt(20, new Date(1000), "old", ana));
        Debt debt = await(repository.getEntriesForPerson(ana), list -> list.size() == 1).get(0);
        // A fresh Debt carrying the old id, so the update replaces that row rather than adding a
        // second one.
        Debt changed = new Debt(-25, new Date(2000), "new", ana);
        changed.setId(debt.getId());
        repository.updateEntry(changed);
        // The list size stays 1 across the update, so the wait keys on the new amount instead.
        Debt updated = await(repository.getEntriesForPerson(ana), list -> list.get(0).getAmount() == -25).get(0);
        assertEquals(debt.getId(), updated.getId());
        assertEquals("new", updated.getDescription());

        repository.deleteEntry(updated);
        assertEquals(0, size(repository.getEntriesForPerson(ana), 0));
    }

    @Test
    public void aDeletedPersonsEntriesLeaveTheJoinedLists() throws Exception {
        repository.insertEntry(new Debt(50, new Date(1000), "", ana));
        repository.insertEntry(new Debt(-5, new Date(2000), "", bob));
        size(repository.getAllEntries(), 2);
        // The id is set so the update targets Ana's existing row; the photo becomes null and the
        // name and phone change.
        Person renamed = new Person("Anna", "556", null);
        renamed.setId(ana);
        repository.updatePerson(renamed);
        // Size does not change on rename, so the wait keys on the new name.
        assertEquals("Anna", await(repository.getPeople(), list -> list.get(0).getName().equals("Anna")).get(0).getName());

        repository.deletePerson(ana);
        assertEquals(1, size(repository.getPeople(), 1));
        // Ana's 50 leaves the joined list, the income list and her own list, leaving only Bob's
        // -5.
        assertEquals(List.of(-5.0), amounts(await(repository.getAllEntries(), list -> list.size() == 1)));
        assertEquals(0, size(repository.getIncome(), 0));
        assertEquals(0, size(repository.getEntriesForPerson(ana), 0));
    }
}
