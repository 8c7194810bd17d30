/*
 * Welcome page for picking a currency from the list returned by CommonUtils.getCurrencies, where
 * the final entry opens a free-text field for a custom code. onCreateView fills the dropdown,
 * resets the choice to position 0 and records each tap in selectedPosition. saveCurrency later
 * writes that choice into a CurrencyViewModel scoped to this fragment. Because saveCurrency reads
 * fields that onCreateView sets, it can only run after the view exists.
 */
package com.rallalio.debtmanager.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.viewmodel.CurrencyViewModel;

public class WelcomeThreeFragment extends Fragment {

    /**
     * Index into currencies of the current choice; it stays 0 until the user taps an item, which
     * matches the default set in onCreateView.
     */
    int selectedPosition = 0;
    AutoCompleteTextView currencyInput;
    TextView customCurrencyInput;
    TextInputLayout customCurrencyLayout;
    CurrencyViewModel currencyViewModel;
    String[] currencies;

    public void saveCurrency() {
        if(selectedPosition == currencies.length - 1) {
            String currencyCode = customCurrencyInput.getText().toString();
            // Keeps at most the first three characters: EURO becomes EUR, ab stays ab, and an
            // empty field gives an empty code.
            int sub = Math.min(currencyCode.length(), 3);
            currencyCode = currencyCode.substring(0, sub);

            currencyViewModel.setCurrencyIndex(selectedPosition);
            currencyViewModel.setCurrency(currencyCode);
        } else {
            currencyViewModel.setCurrencyIndex(selectedPosition);
            currencyViewModel.setCurrency(currencies[selectedPosition]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_welcome_three, container, false);

        currencyViewModel = new ViewModelProvider(this).get(CurrencyViewModel.class);

        currencyInput = myView.findViewById(R.id.welcome_currency_editText);
        customCurrencyInput = myView.findViewById(R.id.customCurrencyEditText);
        customCurrencyLayout = myView.findViewById(R.id.customCurrencyTextLayout);
        currencies = CommonUtils.getCurrencies(this.getContext());

        // Starts with $ as the text and the custom field hidden, so the screen opens in the
        // non-custom state that selectedPosition 0 describes.
        currencyInput.setText("$");
        selectedPosition = 0;
        customCurrencyLayout.setVisibility(View.GONE);

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.currency_list_item, currencies);
        currencyInput.setAdapter(adapter);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("WelcomeThreeFragment", "onItemClick: pos " + position);
                // Only stored here; nothing reaches the view model until saveCurrency is called.
                selectedPosition = position;

                // the last entry lets the user type a custom currency
                if(position == currencies.length - 1) {
                    customCurrencyLayout.setVisibility(View.VISIBLE);
                } else {
                    customCurrencyLayout.setVisibility(View.GONE);
                }
            }
        };

        currencyInput.setOnItemClickListener(itemClickListener);

        return myView;
    }
}
