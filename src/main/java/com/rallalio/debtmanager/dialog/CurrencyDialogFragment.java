/*
 * Shows a drop-down of currencies inside an AlertDialog, reusing the welcome page layout and
 * starting at the index and code saved in AppPreferences. Picking an entry only moves
 * selectedPosition and shows or hides the custom code field; nothing is stored until Save, which
 * writes the index and the currency string through the activity-scoped CurrencyViewModel, so that
 * activity's observers get the new value. Cancel closes the dialog without saving.
 */
package com.rallalio.debtmanager.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.viewmodel.CurrencyViewModel;

/**
 * The settings' currency choice: the welcome screen's list, opened at the saved choice.
 */
public class CurrencyDialogFragment extends DialogFragment {
    /**
     * Index into currencies; the last index stands for the custom entry.
     */
    int selectedPosition;
    String[] currencies;
    TextView customCurrencyInput;
    View customCurrencyLayout;
    CurrencyViewModel currencyViewModel;

    /**
     * Writes the index first, then the currency, whose LiveData update notifies observers.
     */
    void saveCurrency() {
        String currency = currencies[selectedPosition];
        // As on the welcome screen, the custom entry saves the typed code cut to three characters.
        if (selectedPosition == currencies.length - 1) {
            String currencyCode = customCurrencyInput.getText().toString();
            // For a typed "Kr", min(2, 3) is 2 and the whole code is kept; an empty field saves an
            // empty string.
            currency = currencyCode.substring(0, Math.min(currencyCode.length(), 3));
        }
        currencyViewModel.setCurrencyIndex(selectedPosition);
        currencyViewModel.setCurrency(currency);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden field takes no room in the dialog.
     */
    private void showCustomField() {
        customCurrencyLayout.setVisibility(
                selectedPosition == currencies.length - 1 ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given, since AlertDialog attaches the view itself through setView.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_welcome_three, null);
        // requireActivity scopes the ViewModel to the hosting activity, so the dialog and that
        // activity's screens share one instance.
        currencyViewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        AppPreferences preferences = AppPreferences.getInstance(requireContext());
        currencies = CommonUtils.getCurrencies(requireContext());

        AutoCompleteTextView currencyInput = view.findViewById(R.id.welcome_currency_editText);
        customCurrencyInput = view.findViewById(R.id.customCurrencyEditText);
        customCurrencyLayout = view.findViewById(R.id.customCurrencyTextLayout);

        selectedPosition = preferences.getCurrencyIndex();
        currencyInput.setText(currencies[selectedPosition]);
        // Prefilled with the saved currency string, so reopening on the custom entry shows the
        // code typed before.
        customCurrencyInput.setText(preferences.getCurrency());
        showCustomField();

        currencyInput.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.currency_list_item, currencies));
        currencyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Only the index is kept; text typed into the drop-down field itself is never
                // read.
                selectedPosition = position;
                showCustomField();
            }
        });

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preferences and LiveData change only here, on Save.
                        saveCurrency();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
