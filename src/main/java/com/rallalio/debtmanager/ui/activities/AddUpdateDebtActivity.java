/*
 * Fills a form for one debt from the launching intent, lets the user change amount, direction,
 * description and date, and hands the result to DebtViewModel. A non-zero id extra switches it
 * from insert to update. The sign of the stored amount is split into the amount field and the
 * radio group on the way in, and joined again in saveDebt. The activity finishes right after
 * handing off the write.
 */
package com.rallalio.debtmanager.ui.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.DateConverter;
import com.rallalio.debtmanager.Debt;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.viewmodel.DebtViewModel;

import java.util.Calendar;
import java.util.Date;

/**
 * Adds a debt for the person in the extras "people_id" and "name", or, given "id", edits that
 * debt from the extras "amount", "des" and "date" (a DateConverter timestamp).
 */
public class AddUpdateDebtActivity extends AppCompatActivity {
    EditText amountInput;
    EditText descriptionInput;
    RadioGroup debtType;
    TextView dateText;
    /**
     * Starts at the current time, so a new debt is dated today unless another date is picked.
     */
    Date date = new Date();
    int debtId;
    int personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView for the views to take the theme.
        setTheme(AppPreferences.getInstance(this).isDarkTheme()
                ? R.style.AppTheme
                : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_debt);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        amountInput = findViewById(R.id.debt_amount);
        descriptionInput = findViewById(R.id.debt_description);
        debtType = findViewById(R.id.debt_type);
        dateText = findViewById(R.id.debt_date);

        Intent intent = getIntent();
        // The person's name from the extras becomes the toolbar title.
        setTitle(intent.getStringExtra("name"));
        personId = intent.getIntExtra("people_id", 0);
        debtId = intent.getIntExtra("id", 0);
        if (debtId != 0) {
            // The sign of the amount is shown by the debt type, so the field holds its size.
            double amount = intent.getDoubleExtra("amount", 0);
            // A stored -12.5 shows "12.5" with my debt checked; 12.5 shows the same text with
            // their debt checked.
            amountInput.setText(String.valueOf(Math.abs(amount)));
            debtType.check(amount > 0 ? R.id.radio_their_debt : R.id.radio_my_debt);
            descriptionInput.setText(intent.getStringExtra("des"));
            // If the extra is missing, the current date's timestamp is the fallback, so the date
            // stays now.
            date = DateConverter.fromTimestamp(intent.getLongExtra("date", date.getTime()));
        }
        // Shown in the locale's medium date style through CommonUtils.
        dateText.setText(CommonUtils.formatDate(date));

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at the current date value so the picker opens on it; set then changes
                // only year, month and day and keeps the time of day.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                new DatePickerDialog(AddUpdateDebtActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(year, month, dayOfMonth);
                        date = calendar.getTime();
                        dateText.setText(CommonUtils.formatDate(date));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        findViewById(R.id.save_debt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDebt();
            }
        });
    }

    void saveDebt() {
        String amountText = amountInput.getText().toString();
        // An empty field is refused with a toast and nothing is saved.
        if (amountText.isEmpty()) {
            Toast.makeText(this, R.string.enter_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Their debt is stored positive, my debt negative.
        double amount = Double.parseDouble(amountText);
        // If neither button is checked, the amount stays positive and is saved as their debt; "40"
        // with my debt checked becomes -40.0.
        if (debtType.getCheckedRadioButtonId() == R.id.radio_my_debt) {
            amount = -amount;
        }
        Debt debt = new Debt(amount, date, descriptionInput.getText().toString(), personId);
        // Taken from this activity's ViewModelStore, so repeated saves reuse one instance.
        DebtViewModel viewModel = new ViewModelProvider(this).get(DebtViewModel.class);
        if (debtId != 0) {
            // The id must be set before the update so Room finds the row to replace; a new debt
            // keeps 0 and Room assigns one.
            debt.setId(debtId);
            viewModel.updateDebt(debt);
        } else {
            viewModel.insertDebt(debt);
        }
        finish();
    }
}
