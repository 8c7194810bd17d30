/*
 * Builds the settings screen from the R.xml.pref preference resource and wires the choose_currency
 * entry so that a tap opens a CurrencyDialogFragment instead of an inline editor.
 */
package com.rallalio.debtmanager.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.dialog.CurrencyDialogFragment;

public class SettingsFragment extends PreferenceFragmentCompat {
    private void showCurrencyDialog() {

        FragmentManager manager = getParentFragmentManager();
        CurrencyDialogFragment alert = new CurrencyDialogFragment();
        // The dialog is shown through the parent fragment manager under the tag fragment_alert,
        // not as a child of this fragment.
        alert.show(manager, "fragment_alert");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        addPreferencesFromResource(R.xml.pref);

        // choose_currency shows a dialog to select the currency
        Preference changeCurrency = findPreference("choose_currency");

        changeCurrency.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showCurrencyDialog();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
