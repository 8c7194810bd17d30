package com.rallalio.debtmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.DateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    public static String formatDate(Date date) {
        // The result is date only, medium length, in the device's default locale and time zone.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * Draws the view, as it is laid out now, into a new bitmap.
     */
    public static Bitmap captureBitmap(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The currencies offered; the last entry is the custom one, for which the user types a code.
     */
    public static String[] getCurrencies(Context context) {
        return context.getResources().getStringArray(R.array.currencies);
    }
}
