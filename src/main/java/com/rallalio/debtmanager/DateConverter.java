package com.rallalio.debtmanager;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as its millisecond timestamp; null stays null both ways.
 */
public class DateConverter {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // 0 is a real date, the epoch; only null maps to no date.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
