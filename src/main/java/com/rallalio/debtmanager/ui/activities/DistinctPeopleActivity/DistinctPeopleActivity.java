/*
 * Shows one person's debts as a list with running totals of what each side owes. The person's
 * name, photo path, phone and id come from the launching intent's extras. It also lets the user
 * add, edit, delete or share a debt, and edit or delete the person. A DebtViewModel stream of that
 * person's debts feeds both the totals and the PeopleDebtAdapter, while a CurrencyViewModel stream
 * updates the symbol used by the adapter and the detail sheet. Tapping a row opens a bottom sheet
 * whose share button fills shareBitmap, which shareImage reads either at once or after
 * onRequestPermissionsResult; person edits return through onActivityResult.
 */
package com.rallalio.debtmanager.ui.activities.DistinctPeopleActivity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.DateConverter;
import com.rallalio.debtmanager.Debt;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.AddUpdateDebtActivity;
import com.rallalio.debtmanager.ui.activities.AddUpdatePeopleActivity;
import com.rallalio.debtmanager.viewmodel.CurrencyViewModel;
import com.rallalio.debtmanager.viewmodel.DebtViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DistinctPeopleActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    PeopleDebtAdapter adapter;
    private TextView netDebtText;
    private TextView yourDebtText;
    private TextView theirDebtText;
    RoundedImageView toolbarImage;
    TextView phoneText;
    TextView titleText;
    ConstraintLayout headLayout;
    FloatingActionButton addDebtButton;
    TextView emptyText;

    /**
     * Stays null until the CurrencyViewModel first emits; only the bottom sheet formats with this
     * field, while the totals read the adapter's symbol, which starts from AppPreferences.
     */
    String currencySymbol;
    private DebtViewModel personDebtViewModel;
    private CurrencyViewModel currencyViewModel;

    /**
     * Seeded from intent extras and replaced by onActivityResult after an edit, so the sheet, the
     * header and every launched intent read the latest values.
     */
    String personName, phoneNumber, photoLocation;
    /**
     * Stays 0 when the intent carries no "people_id" extra.
     */
    int personId = 0;

    /**
     * Written by the share button before the permission check, so it is still available when the
     * permission callback calls shareImage.
     */
    Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the dark or light theme from the stored preference before the layout is inflated.
        setTheme(AppPreferences.getInstance(this).isDarkTheme()
                ? R.style.AppTheme
                : R.style.AppTheme_Light);
        setContentView(R.layout.activity_distinct_people);

        toolbarImage = findViewById(R.id.toolbar_person_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        headLayout = findViewById(R.id.distinct_people_toolbar_head);
        phoneText = findViewById(R.id.distinct_people_phone_text);
        addDebtButton = findViewById(R.id.add_debt_fab);
        emptyText = findViewById(R.id.distinct_woohoo);

        // The empty message is shown until the first debt list arrives and the observer decides.
        emptyText.setVisibility(View.VISIBLE);

        // The toolbar title is blanked because the person's name goes into the separate
        // toolbar_title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Log.d("DistinctPeopleActivity", "onCreateView: CREATED++++++++++++++");

        personName = getIntent().getStringExtra("name");
        photoLocation = getIntent().getStringExtra("photo_location");
        phoneNumber = getIntent().getStringExtra("phone_no");
        personId = getIntent().getIntExtra("people_id", 0);

        // The photo is loaded only for a non-empty path; otherwise the layout's default image
        // stays.
        if (photoLocation != null && !photoLocation.equals("")){
            Glide.with(this).load(photoLocation).into(toolbarImage);
        }

        // The phone line takes no space when there is no number.
        if(phoneNumber != null && !phoneNumber.equals("")){
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phoneNumber);
        }else{
            phoneText.setVisibility(View.GONE);
        }

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(personName);

        yourDebtText = findViewById(R.id.totalYourDebt);
        theirDebtText = findViewById(R.id.totalTheirDebt);
        netDebtText = findViewById(R.id.totalNetDebt);

        recyclerView = findViewById(R.id.reDistinctPeople);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the stored currency so rows have a symbol before the
        // CurrencyViewModel observer replaces it.
        adapter = new PeopleDebtAdapter(AppPreferences.getInstance(this).getCurrency());
        recyclerView.setAdapter(adapter);

        personDebtViewModel = new ViewModelProvider(this).get(DebtViewModel.class);

        // The observer is bound to this activity's lifecycle and runs again each time the LiveData
        // from loadDebts(personId) emits a new list.
        personDebtViewModel.loadDebts(personId).observe(this, new Observer<List<Debt>>() {
            @Override
            public void onChanged(final List<Debt> debts) {
                // A positive amount is owed by them and counts toward theirValue; a zero or
                // negative amount counts toward yourValue as its magnitude. For amounts 50, -20
                // and -10, theirValue is 50, yourValue is 30, and the net is 20.
                double yourValue = 0.0,  theirValue = 0.0;
                for(int i=0; i<debts.size(); i++){
                    final double amount = debts.get(i).getAmount();
                    if(amount > 0){
                        theirValue += amount;
                    }else{
                        yourValue -= amount;
                    }
                }
                // Amounts use the default locale's grouping, so 1234.5 shows as "1,234.5" in a US
                // locale, with the adapter's current symbol in front.
                yourDebtText.setText(String.format("%s%s", adapter.getCurrencySymbol(), NumberFormat.getNumberInstance(Locale.getDefault()).format(yourValue)));
                theirDebtText.setText(String.format("%s%s", adapter.getCurrencySymbol(), NumberFormat.getNumberInstance(Locale.getDefault()).format(theirValue)));
                double netVal = theirValue - yourValue;
                // A negative net is printed as the minus sign, the symbol, then the positive
                // difference. For theirValue 10 and yourValue 25, the text is "-$15" rather than
                // "$-15".
                netDebtText.setText(netVal >= 0 ? String.format("%s%s", adapter.getCurrencySymbol(), NumberFormat.getNumberInstance(Locale.getDefault()).format(netVal)) : String.format("-%s%s", adapter.getCurrencySymbol(), NumberFormat.getNumberInstance(Locale.getDefault()).format(yourValue - theirValue)));

                if(debts.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }else{
                    emptyText.setVisibility(View.GONE);
                }

                // Hands the list to the ListAdapter; the reattach and notifyDataSetChanged that
                // follow make every visible row bind again.
                adapter.submitList(debts);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        currencyViewModel = new ViewModelProvider(this).get(CurrencyViewModel.class);
        // Each currency change is kept for the sheet and pushed to the adapter. A full rebind
        // follows because rows have the symbol baked into their text.
        currencyViewModel.getCurrencyName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                currencySymbol = s;
                adapter.setCurrencySymbol(s);
                adapter.notifyDataSetChanged();
            }
        });

        // Every row tap builds a new bottom sheet for the tapped debt.
        adapter.setOnItemClickListener(new PeopleDebtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final Debt debt) {
                Log.d("DistinctPeopleActivity", "onItemClick: CALLED");
                final BottomSheetDialog dialog = new BottomSheetDialog(DistinctPeopleActivity.this);
                View view = LayoutInflater.from(DistinctPeopleActivity.this).inflate(
                        R.layout.bottom_sheet_debt_details,
                        findViewById(R.id.bottom_sheet_container)
                );
                dialog.setContentView(view);
                dialog.show();

                // This layout is the area captured as an image when the debt is shared.
                final ConstraintLayout saveLayout = view.findViewById(R.id.saveLayout);

                final TextView dateText = view.findViewById(R.id.sheet_date);
                TextView nameText = view.findViewById(R.id.sheet_name_text);
                final TextView numberText = view.findViewById(R.id.sheet_number_text);
                final TextView descriptionText = view.findViewById(R.id.sheet_des_text);
                TextView amountText = view.findViewById(R.id.sheet_amount);
                TextView amountTypeText = view.findViewById(R.id.sheet_amount_text);
                RoundedImageView image = view.findViewById(R.id.sheet_person_image);
                final LinearLayout detailsLayout = view.findViewById(R.id.sheet_details_layout);

                // Photo and phone in the sheet come from this activity's person fields, not from
                // the debt.
                if (photoLocation != null && !photoLocation.equals("")){
                    Glide.with(DistinctPeopleActivity.this).load(photoLocation).into(image);
                }

                // The phone line, and below it the description block, are hidden first and shown
                // only when there is text to show.
                numberText.setVisibility(View.GONE);
                if(phoneNumber != null && !phoneNumber.equals("")){
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setText(phoneNumber);
                }

                detailsLayout.setVisibility(View.GONE);
                if(debt.getDescription() != null && !debt.getDescription().equals("")){
                    detailsLayout.setVisibility(View.VISIBLE);
                    descriptionText.setText(debt.getDescription());
                }

                nameText.setText(personName);
                dateText.setText(CommonUtils.formatDate(debt.getDate()));
                // Uses the same sign rule as the totals: a positive amount is labelled their_debt,
                // and a zero or negative one is labelled my_debt. A negative amount is printed as
                // its magnitude, so -20 shows as "20".
                final int amountString = debt.getAmount() > 0 ? R.string.their_debt : R.string.my_debt;
                amountText.setText(debt.getAmount()>0 ? String.format("%s%s", currencySymbol, NumberFormat.getNumberInstance(Locale.getDefault()).format(debt.getAmount())) : String.format("%s%s", currencySymbol, NumberFormat.getNumberInstance(Locale.getDefault()).format(debt.getAmount() * -1)));
                amountTypeText.setText(amountString);

                view.findViewById(R.id.sheet_delete_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The sheet is dismissed before the debt is handed to the view model for
                        // removal.
                        personDebtViewModel.deleteDebt(debt);
                    }
                });

                view.findViewById(R.id.sheet_edit_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The edit screen gets the debt's id and fields; the date is passed as a
                        // timestamp produced by DateConverter.
                        Intent intent = new Intent(DistinctPeopleActivity.this, AddUpdateDebtActivity.class);
                        intent.putExtra("id", debt.getId());
                        intent.putExtra("name", personName);
                        intent.putExtra("des", debt.getDescription());
                        intent.putExtra("amount", debt.getAmount());
                        intent.putExtra("people_id", debt.getPeopleId());
                        intent.putExtra("date", DateConverter.dateToTimestamp(debt.getDate()));
                        startActivity(intent);
                    }
                });

                view.findViewById(R.id.sheet_share_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bitmap is captured before the permission check so both paths can use
                        // it: an immediate share, or a share from onRequestPermissionsResult after
                        // a grant. When permission must be requested, the sheet stays open.
                        shareBitmap = CommonUtils.captureBitmap(saveLayout);
                        if(!hasStoragePermission())
                            requestStoragePermission();
                        else{
                            dialog.dismiss();
                            shareImage();
                        }

                    }
                });
            }
        });

        // The header tap and the edit menu item launch the same person editor with the same extras
        // and request code, so onActivityResult handles both.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistinctPeopleActivity.this, AddUpdatePeopleActivity.class);
                intent.putExtra("people_id", personId);
                intent.putExtra("name", personName);
                intent.putExtra("phone_no", phoneNumber);
                intent.putExtra("photo_location", photoLocation);
                startActivityForResult(intent, 786);
            }
        });

        // A new debt is launched with only the name and people_id; unlike an edit, no "id" extra
        // is sent.
        addDebtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistinctPeopleActivity.this, AddUpdateDebtActivity.class);
                intent.putExtra("name", personName);
                intent.putExtra("people_id", personId);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_distinct_people, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same launch as the header tap, so the result arrives in onActivityResult under 786.
        if (id == R.id.action_edit) {
            Intent intent = new Intent(this, AddUpdatePeopleActivity.class);
            intent.putExtra("people_id", personId);
            intent.putExtra("name", personName);
            intent.putExtra("phone_no", phoneNumber);
            intent.putExtra("photo_location", photoLocation);
            startActivityForResult(intent, 786);
            return true;
        } else if (id == R.id.action_delete){
            // Deleting the person asks for confirmation first; "no" closes the dialog without
            // changes.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.are_you_sure);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After the person is deleted, the photo file at the stored path is removed.
                    // Any exception is printed and ignored, and File.delete's boolean result is
                    // not checked.
                    personDebtViewModel.deletePerson(personId);
                    if(photoLocation!=null && !photoLocation.equals("")){
                        try {
                            File file = new File(photoLocation);
                            file.delete();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    // Result code 444 goes back to the caller before this screen closes.
                    setResult(444, intent);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the person editor with RESULT_OK are used. The three returned extras
        // replace the cached fields, while personId is left as it was.
        if(requestCode == 786){
            if(resultCode == RESULT_OK){
                photoLocation = data.getStringExtra("photo_location");
                personName = data.getStringExtra("name");
                phoneNumber = data.getStringExtra("phone_no");

                if (photoLocation != null && !photoLocation.equals("")){
                    Glide.with(this).load(photoLocation).into(toolbarImage);
                }

                if(phoneNumber != null && !phoneNumber.equals("")){
                    phoneText.setVisibility(View.VISIBLE);
                    phoneText.setText(phoneNumber);
                }else{
                    phoneText.setVisibility(View.GONE);
                }

                titleText.setText(personName);
            }
        }
    }

    /**
     * Tags this activity's storage request so onRequestPermissionsResult can tell it apart from
     * others.
     */
    private static final int STORAGE_PERMISSION_CODE = 234;

    /**
     * Sharing needs both read and write external storage to be granted; either one missing counts
     * as not granted.
     */
    private boolean hasStoragePermission(){
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return read == PERMISSION_GRANTED && write == PERMISSION_GRANTED;
    }

    private void requestStoragePermission(){
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code go to the default handling.
        if(STORAGE_PERMISSION_CODE != requestCode){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }else{
            // Expects two results in the order they were requested. Any denial, or an empty array
            // from a cancelled request, shows a toast and shares nothing.
            if((grantResults.length == 2) && (grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED)){
                shareImage();
            }else{
                Toast.makeText(this, R.string.storage_permission_is_required, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inserts shareBitmap into the MediaStore images collection with the title "temp" and parses
     * the returned string into a content Uri. It then sends that Uri as a JPEG stream with a text
     * line through a system chooser. Each share adds a new image entry.
     */
    void shareImage(){
        Uri path = Uri.parse(
                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        shareBitmap,
                        "temp",
                        null
                )
        );

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Summary generated by tracker.example/dm");

        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

}
