/*
 * A settings screen with an up-enabled toolbar that applies the stored light or dark theme. While
 * it exists, it listens to the default SharedPreferences. When the dark_theme key changes, it
 * recreates itself so the new theme takes effect.
 */
package com.rallalio.debtmanager.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.R;

public class SettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applying the theme before super.onCreate lets it style the window from the start.
        setTheme(AppPreferences.getInstance(this).isDarkTheme()
                ? R.style.AppTheme
                : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered so that toggling the dark_theme preference on this screen restyles it
        // straight away; unregistered in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

        setContentView(R.layout.activity_settings);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed screen gets no more callbacks.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to any other preference key are ignored.
        if(key.equals("dark_theme")){
            setTheme(AppPreferences.getInstance(this).isDarkTheme()
                    ? R.style.AppTheme
                    : R.style.AppTheme_Light);
            // Recreating runs onCreate again, which reads the theme preference afresh.
            recreate();
        }
    }

}
