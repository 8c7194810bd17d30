package com.rallalio.debtmanager.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.g;

import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.dialog.CurrencyDialogFragment;

public class SettingsFragment extends g {
    private void showCurrencyDialog() {

        // The dialog is shown through this fragment's own manager under the tag "fragment_alert".
        FragmentManager manager = F();
        CurrencyDialogFragment alert = new CurrencyDialogFragment();
        alert.M1(manager, "fragment_alert");
    }

    @Override
    public void L1(Bundle savedInstanceState, String s) {
        D1(R.xml.pref);

        // choose_currency shows a dialog to select the currency
        Preference changeCurrency = b("choose_currency");

        // Returning true marks the click as handled, so the preference does nothing further after
        // the dialog opens.
        changeCurrency.x0(new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                showCurrencyDialog();
                return true;
            }
        });
    }
}
