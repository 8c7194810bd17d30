/*
 * Chooses at launch between the welcome flow and the main screen: with no saved currency it closes
 * itself and opens WelcomeActivity. Otherwise a ViewPager holds three tabs, two debt lists built
 * from one fragment class and the people list; it restores the last tab from AppPreferences and
 * saves each change. The theme read at creation is kept, so coming back from the settings with a
 * different theme recreates the activity.
 */
package com.rallalio.debtmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.fragments.adapters.DebtsFragment;
import com.rallalio.debtmanager.ui.fragments.people.PeopleFragment;

/**
 * The launcher: the welcome pages until a currency is saved, then the three tabs of debts and
 * people.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Theme in force when this instance was created; onRestart compares it with the saved setting.
     */
    private boolean darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window and views get it.
        darkTheme = AppPreferences.getInstance(this).isDarkTheme();
        setTheme(darkTheme ? R.style.AppTheme : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);

        if (!AppPreferences.getInstance(this).hasCurrency()) {
            // Finishing before starting the welcome screen means the user cannot go back to this
            // empty activity.
            finish();
            startActivity(new Intent(this, WelcomeActivity.class));
            // Stops the rest of the setup, which needs the main layout.
            return;
        }

        setContentView(R.layout.activity_main);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Restores the tab shown last; the listener is added afterwards, so this restore is not
        // written back to the preferences.
        viewPager.setCurrentItem(AppPreferences.getInstance(this).getCurrentTab());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppPreferences.getInstance(MainActivity.this).setCurrentTab(position);
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens the form for a new person.
                startActivity(new Intent(MainActivity.this, AddUpdatePeopleActivity.class));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The theme may have been changed in the settings meanwhile.
        if (darkTheme != AppPreferences.getInstance(this).isDarkTheme()) {
            // recreate runs onCreate again, which reads and applies the new theme.
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at three; getItem and getPageTitle handle only positions 0 to 2.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 2) {
                return new PeopleFragment();
            }
            // DebtsFragment shows their debts for tab 0 and my debts for tab 1.
            Fragment debts = new DebtsFragment();
            Bundle args = new Bundle();
            // Position 0 or 1 goes in the "tab" argument, which DebtsFragment reads to choose its
            // list.
            args.putInt("tab", position);
            debts.setArguments(args);
            return debts;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.their_debts, R.string.my_debts, R.string.people};
            // The order must match getItem: their debts, my debts, people.
            return getString(titles[position]);
        }
    }
}
