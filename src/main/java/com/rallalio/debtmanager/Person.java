/*
 * Room maps each Person to a people_entry row; the id starts at 0 until setId or Room sets it, and
 * equality covers every column, id included.
 */
package com.rallalio.debtmanager;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One row of the `people_entry` table; the photo is a file path in the app's own storage. A new
 * Person keeps id 0 until the database assigns one.
 */
@Entity(tableName = "people_entry")
public class Person {
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    @ColumnInfo(name = "phone_no")
    private String phoneNo;

    @ColumnInfo(name = "photo_path")
    private String photoPath;

    public Person(String name, String phoneNo, String photoPath) {
        this.name = name;
        this.phoneNo = phoneNo;
        this.photoPath = photoPath;
    }

    public int getId() {
        return id;
    }

    /**
     * The edit screen calls this before an update so Room matches the row by its primary key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Person)) return false;
        Person person = (Person) o;
        // Because id is compared, a new Person with id 0 never equals its saved row, even with the
        // same name, phone and photo; Objects.equals treats two null phones or photos as equal.
        return id == person.id && Objects.equals(name, person.name)
                && Objects.equals(phoneNo, person.phoneNo) && Objects.equals(photoPath, person.photoPath);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal people hash alike.
        return Objects.hash(id, name, phoneNo, photoPath);
    }
}
