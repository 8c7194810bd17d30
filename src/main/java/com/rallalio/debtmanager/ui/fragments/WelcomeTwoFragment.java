/*
 * Welcome page with a light/dark radio group that shows and changes the theme stored in
 * AppPreferences. The group is pre-checked from isDarkTheme before the listener is attached, so
 * setting the initial state does not trigger a restart. Any later change saves the new value and
 * relaunches WelcomeActivity without animation, so the new theme takes effect, finishing the
 * current activity first.
 */
package com.rallalio.debtmanager.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.WelcomeActivity;

public class WelcomeTwoFragment extends Fragment {

    RadioGroup themeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_welcome_two, container, false);

        themeGroup = myView.findViewById(R.id.theme_group);

        if(AppPreferences.getInstance(getActivity()).isDarkTheme()) {
            themeGroup.check(R.id.radioDark);
        } else {
            themeGroup.check(R.id.radioLight);
        }

        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("WelcomeTwoFragment", "onCheckedChanged: called");
                Intent intent;

                switch (checkedId) {

                    case R.id.radioLight:
                        AppPreferences.getInstance(WelcomeTwoFragment.this.getActivity()).setDarkTheme(false);
                        // Relaunch order: build an intent for WelcomeActivity carrying theme=true
                        // and the no-animation flag, finish the current activity, cancel its exit
                        // transition with overridePendingTransition(0, 0), then start the new one,
                        // so the swap shows no animation.
                        intent = new Intent(WelcomeTwoFragment.this.getActivity(), WelcomeActivity.class);
                        intent.putExtra("theme", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        WelcomeTwoFragment.this.getActivity().finish();
                        WelcomeTwoFragment.this.getActivity().overridePendingTransition(0, 0);
                        WelcomeTwoFragment.this.startActivity(intent);
                        break;

                    case R.id.radioDark:
                        // Same relaunch as the light case; only the stored value differs.
                        AppPreferences.getInstance(WelcomeTwoFragment.this.getActivity()).setDarkTheme(true);
                        intent = new Intent(WelcomeTwoFragment.this.getActivity(), WelcomeActivity.class);
                        intent.putExtra("theme", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        WelcomeTwoFragment.this.getActivity().finish();
                        WelcomeTwoFragment.this.getActivity().overridePendingTransition(0, 0);
                        WelcomeTwoFragment.this.startActivity(intent);
                        break;
                }
            }
        });
        return myView;
    }
}
