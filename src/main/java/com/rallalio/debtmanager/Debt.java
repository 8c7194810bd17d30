package com.rallalio.debtmanager;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One row of the `Entry` table. A positive amount is owed to the user (their debt); zero or a
 * negative amount is the user's own debt. A new Debt keeps id 0 until the database assigns one.
 */
@Entity(tableName = "Entry")
public class Debt {
    /**
     * Leave this at 0 on insert so the database assigns an id. A set id makes update and delete
     * act on that row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private double amount;

    private Date date;

    @ColumnInfo(name = "des")
    private String description;

    /**
     * The schema declares no foreign key from this column to people_entry.
     */
    @ColumnInfo(name = "people_id")
    private int peopleId;

    public Debt(double amount, Date date, String description, int peopleId) {
        this.amount = amount;
        this.date = date;
        this.description = description;
        this.peopleId = peopleId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getPeopleId() {
        return peopleId;
    }
}
