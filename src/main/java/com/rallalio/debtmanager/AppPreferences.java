/*
 * Keeps one process-wide wrapper around the app's default SharedPreferences, with typed getters
 * and setters for the currency symbol and index, current tab, dark theme, rate-me flag and launch
 * count. getInstance creates it on first use, and every later call returns that same object
 * whatever context is passed. Each getter reads one fixed key with a default value, and each
 * setter writes one key through apply.
 */
package com.rallalio.debtmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;


public class AppPreferences {
    private SharedPreferences prefs;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        if(instance == null)
            instance = new AppPreferences(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns "$" when no symbol has been saved, so use hasCurrency to tell an unset symbol from a
     * saved "$".
     */
    public String getCurrency() {
        Log.d("HELLOWORLD", "getCurrency: "+prefs.getString("currency_text","$"));
        return prefs.getString("currency_text", "$");
    }

    public final int getCurrencyIndex() {
        return prefs.getInt("currency_index", 0);
    }


    public final int getCurrentTab() {
        return prefs.getInt("current_tab", 0);
    }

    public final boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public final boolean isRateMeEnabled() {
        return prefs.getBoolean("enable_rate_me", false);
    }

    public final int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    /**
     * Checks only the symbol key, and currency_index can be set or unset on its own, since nothing
     * here keeps the two in step.
     */
    public final boolean hasCurrency() {
        return prefs.contains("currency_text");
    }

    public void setCurrency(String symbol) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("currency_text", symbol);
        // apply updates the in-memory values at once, so a getter called straight after sees the
        // new symbol, while the write to disk happens in the background.
        edit.apply();
    }

    public void setCurrencyIndex(int index) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("currency_index", index);
        edit.apply();
    }

    public void setCurrentTab(int index) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("current_tab", index);
        edit.apply();
    }

    public void setDarkTheme(boolean darkTheme) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("dark_theme", darkTheme);
        edit.apply();
    }

    public void setRateMeEnabled(boolean enabled) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("enable_rate_me", enabled);
        edit.apply();
    }

    public void setLaunchCount(int launchCount) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("launch_count", launchCount);
        edit.apply();
    }

}
