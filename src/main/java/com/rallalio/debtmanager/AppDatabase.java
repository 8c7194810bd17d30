/*
 * Keeps one Room database of debts and people for the process and hands out its two DAOs; callers
 * reach it only through getInstance.
 */
package com.rallalio.debtmanager;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The app's one database. Room finds its implementation, AppDatabase_Impl, by name.
 */
@Database(entities = {Debt.class, Person.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    // Set once by getInstance; the tests set it back to null after each test.
    private static AppDatabase instance;

    public abstract EntryDao entryDao();

    public abstract PeopleDao peopleDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the database never holds an activity; the
            // synchronized method lets only the first caller build it.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    "debt_database").build();
        }
        return instance;
    }
}
