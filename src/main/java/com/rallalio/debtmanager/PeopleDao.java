/*
 * Declares person storage operations: observe all people, insert any number, update one, delete by
 * id.
 */
package com.rallalio.debtmanager;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface PeopleDao {

    LiveData<List<Person>> getAllPeople();

    void insert(Person... person);

    void update(Person person);

    void deleteById(int personId);

}
