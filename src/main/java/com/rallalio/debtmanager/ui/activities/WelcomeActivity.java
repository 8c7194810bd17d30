/*
 * Runs a three-page onboarding pager: an intro page, a theme page and a final page. currentPage is
 * shared by the next button and the tab listener and follows the visible page. The button moves
 * from page 0 to 1 to 2. On the last page it calls saveCurrency on finishFragment and opens
 * MainActivity. An intent with a "theme" extra starts on page 1. The adapter's getItem and
 * instantiateItem keep the fragment fields pointing at the pages.
 */
package com.rallalio.debtmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.fragments.WelcomeOneFragment;
import com.rallalio.debtmanager.ui.fragments.WelcomeThreeFragment;
import com.rallalio.debtmanager.ui.fragments.WelcomeTwoFragment;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    MaterialButton nextButton;

    WelcomeOneFragment introFragment;
    WelcomeTwoFragment themeFragment;
    WelcomeThreeFragment finishFragment;

    /**
     * Moved forward by the button and overwritten by each tab selection.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the dark or light theme from the stored preference before the layout is inflated.
        setTheme(AppPreferences.getInstance(this).isDarkTheme()
                ? R.style.AppTheme
                : R.style.AppTheme_Light);
        setContentView(R.layout.activity_welcome);
        WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.welcome_view_pager);
        viewPager.setAdapter(welcomePagerAdapter);
        tabLayout = findViewById(R.id.welcome_tab_layout);
        nextButton = findViewById(R.id.welcome_next_button);

        // Linking the tabs to the pager means swipes also select tabs, so onTabSelected keeps
        // currentPage in step with swiping.
        tabLayout.setupWithViewPager(viewPager);

        // Only the presence of the "theme" extra matters; its value is not read.
        if(getIntent().hasExtra("theme")){
            viewPager.setCurrentItem(1);
            currentPage = 1;
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From page 1, a press sets currentPage to 2, moves the pager and switches the
                // label to finish; the next press takes the else branch.
                if(currentPage == 0 || currentPage == 1){
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                    if(currentPage == 2){
                        nextButton.setText(R.string.finish);
                    }
                }else{
                    // finishFragment is set by instantiateItem once the last page exists.
                    finishFragment.saveCurrency();
                    Intent openMain = new Intent(WelcomeActivity.this, MainActivity.class);
                    // Finishing before starting MainActivity removes the welcome screen from the
                    // back stack.
                    finish();
                    startActivity(openMain);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Covers tab taps and swipes, which the button handler does not see, and resets
                // the button label to match the page.
                currentPage = tab.getPosition();
                if(currentPage == 0 || currentPage == 1){
                    nextButton.setText(R.string.next);
                }else{
                    nextButton.setText(R.string.finish);
                }
            }
        });
    }

    /**
     * A FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * for pages that do not exist there yet.
     */
    public class WelcomePagerAdapter extends FragmentPagerAdapter{

        public WelcomePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count of three matches the three cases in getItem.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    introFragment = new WelcomeOneFragment();
                    return introFragment;
                case 1:
                    themeFragment = new WelcomeTwoFragment();
                    return themeFragment;
                case 2:
                    finishFragment = new WelcomeThreeFragment();
                    return finishFragment;
            }
            // No page asks for this, because getCount limits positions to 0 through 2.
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A recreated screen gets its restored fragments here without getItem, so the last
            // page's fragment is taken from here as well.
            Object item = super.instantiateItem(container, position);
            if (position == 2) {
                finishFragment = (WelcomeThreeFragment) item;
            }
            return item;
        }
    }
}
