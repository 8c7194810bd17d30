/*
 * Carries one entry with its person's display fields, fixed once built, for lists that show who
 * owes what.
 */
package com.rallalio.debtmanager;

import java.util.Date;

/**
 * An entry joined with its person's name, phone number and photo, as the entry lists show it.
 */
public class Balance {
    private final int id;
    private final String name;
    private final String number;
    private final String imageUrl;
    private final double amount;
    private final Date date;
    private final String description;
    /**
     * Boxed, so it may hold null, unlike Debt's int peopleId.
     */
    private final Integer personId;

    public Balance(int id, String name, String number, String imageUrl, double amount, Date date,
                   String description, Integer personId) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.imageUrl = imageUrl;
        this.amount = amount;
        this.date = date;
        this.description = description;
        this.personId = personId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Keeps the stored sign: for example 25.0 means the person owes the user 25, and -25.0 means
     * the user owes the person 25.
     */
    public double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPersonId() {
        return personId;
    }
}
