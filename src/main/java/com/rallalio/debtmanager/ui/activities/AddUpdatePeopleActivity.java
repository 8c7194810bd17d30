/*
 * Shows a person's name, phone and photo for entry or editing, lets the user pick a new photo from
 * any app that serves images, and saves through DebtViewModel. A picked image is copied into a new
 * file under getFilesDir, and that file's path, not the content Uri, goes into the Person and the
 * result intent. A personId of 0 means insert; any other value updates that row.
 */
package com.rallalio.debtmanager.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.Person;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.viewmodel.DebtViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds a person, or, given "people_id", edits that person from the extras "name", "phone_no" and
 * "photo_location". A picked photo is copied into the app's own storage. Returns RESULT_OK with
 * the saved name, phone_no and photo_location.
 */
public class AddUpdatePeopleActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to tell this pick apart from other results.
     */
    private static final int PICK_PHOTO = 1;

    EditText nameInput;
    EditText phoneInput;
    ImageView photoView;
    /**
     * Absolute path of the photo file; null or empty when the person has none.
     */
    String photoLocation;
    int personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppPreferences.getInstance(this).isDarkTheme()
                ? R.style.AppTheme
                : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_people);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameInput = findViewById(R.id.person_name);
        phoneInput = findViewById(R.id.person_phone);
        photoView = findViewById(R.id.person_photo);

        Intent intent = getIntent();
        personId = intent.getIntExtra("people_id", 0);
        nameInput.setText(intent.getStringExtra("name"));
        phoneInput.setText(intent.getStringExtra("phone_no"));
        photoLocation = intent.getStringExtra("photo_location");
        // Glide is skipped for a missing or empty path, which leaves the layout's own image.
        if (photoLocation != null && !photoLocation.equals("")) {
            Glide.with(this).load(photoLocation).into(photoView);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });

        findViewById(R.id.save_person_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePerson();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply with no Uri changes nothing, and the previous photoLocation
        // is kept.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                photoLocation = copyToAppStorage(data.getData());
                Glide.with(this).load(photoLocation).into(photoView);
            } catch (IOException e) {
                // When the copy fails, the old photo stays shown and is what gets saved.
                Log.e("AddUpdatePeopleActivity", "onActivityResult: photo not copied", e);
            }
        }
    }

    private String copyToAppStorage(Uri uri) throws IOException {
        // The name carries the current millisecond time, so each pick writes a new file instead of
        // overwriting an earlier photo.
        File photo = new File(getFilesDir(), "person_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photo)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream;
            // try-with-resources closes both streams even when a read or write throws.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return photo.getAbsolutePath();
    }

    void savePerson() {
        String name = nameInput.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is refused too.
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.enter_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone is saved as typed, untrimmed, and may be empty.
        String phone = phoneInput.getText().toString();
        Person person = new Person(name, phone, photoLocation);
        DebtViewModel viewModel = new ViewModelProvider(this).get(DebtViewModel.class);
        if (personId != 0) {
            // Set before the update so Room finds the row by its primary key; a new person keeps 0
            // for Room to assign.
            person.setId(personId);
            viewModel.updatePerson(person);
        } else {
            viewModel.insertPerson(person);
        }
        // The caller gets back the saved values but not the person's id.
        Intent result = new Intent();
        result.putExtra("name", name);
        result.putExtra("phone_no", phone);
        result.putExtra("photo_location", photoLocation);
        setResult(RESULT_OK, result);
        finish();
    }
}
