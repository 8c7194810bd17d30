/*
 * Exercises the person screens through the real activities: the main screen's buttons start
 * editors, next peeks each started intent and builds the activity it names, and helpers fill and
 * save the editors. As each activity is built on its own, results reach the screen that asked for
 * them only when a test hands them over with receiveResult. Person-screen rows and totals are read
 * after waitFor sees the expected values.
 */
package com.rallalio.debtmanager.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.AppTestCase;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.AddUpdateDebtActivity;
import com.rallalio.debtmanager.ui.activities.AddUpdatePeopleActivity;
import com.rallalio.debtmanager.ui.activities.DistinctPeopleActivity.DistinctPeopleActivity;
import com.rallalio.debtmanager.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PersonScreenTest extends AppTestCase {
    private MainActivity main;

    @Before
    public void startTheMainScreen() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setCurrency("$");
        // Unlike the main-screen tests, no people are stored here; each test adds its own.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Builds the activity that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent queued, so a caller that peeked it before, as the edit flow
        // does, can still read the same intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the person editor and saves; returns the editor, finished. */
    private static AddUpdatePeopleActivity savePerson(AddUpdatePeopleActivity editor, String name) {
        type(editor, R.id.person_name, name);
        editor.findViewById(R.id.save_person_button).performClick();
        return editor;
    }

    private static void saveDebt(AddUpdateDebtActivity editor, String amount, int type) {
        ((TextView) editor.findViewById(R.id.debt_amount)).setText(amount);
        // The radio id picks my debt or their debt before saving; finishing shows the entry was
        // accepted.
        editor.findViewById(type).performClick();
        editor.findViewById(R.id.save_debt_button).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Opens the person from the people tab. */
    private DistinctPeopleActivity openPerson(String name) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView people = main.findViewById(R.id.rePeople);
        // Waits for exactly one row with this name, so it holds only while one person exists; it
        // also catches a rename reaching the list.
        waitFor(() -> people.getChildCount() == 1 && ((TextView) people.getChildAt(0).findViewById(R.id.namePeople))
                .getText().toString().equals(name));
        people.getChildAt(0).performClick();
        return next(main, DistinctPeopleActivity.class);
    }

    private static List<String> amounts(DistinctPeopleActivity person, int rows) throws InterruptedException {
        RecyclerView list = person.findViewById(R.id.reDistinctPeople);
        waitFor(() -> list.getChildCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            // Label and amount joined with a space, giving rows such as "My debt $20".
            texts.add(((TextView) row.findViewById(R.id.distinctAmount)).getText() + " "
                    + ((TextView) row.findViewById(R.id.distinctAmountNumber)).getText());
        }
        return texts;
    }

    private static void waitForTotals(DistinctPeopleActivity person, String yours, String theirs, String net)
            throws InterruptedException {
        // All three totals are checked in one condition, so a partly updated summary keeps
        // waiting.
        waitFor(() -> text(person, R.id.totalYourDebt).equals(yours) && text(person, R.id.totalTheirDebt).equals(theirs)
                && text(person, R.id.totalNetDebt).equals(net));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addingAPersonCopiesThePickedPhotoIntoAppStorage() throws Exception {
        main.findViewById(R.id.fab).performClick();
        AddUpdatePeopleActivity editor = next(main, AddUpdatePeopleActivity.class);
        type(editor, R.id.person_phone, "555");
        // The photo button starts a GET_CONTENT request for a result, answered here with a
        // three-byte file.
        editor.findViewById(R.id.person_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        savePerson(editor, "Ana");

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("Ana", result.getStringExtra("name"));
        assertEquals("555", result.getStringExtra("phone_no"));
        // The saved path lies in the app's files directory and holds the same bytes, so the picked
        // file was copied.
        File copy = new File(result.getStringExtra("photo_location"));
        assertEquals(editor.getFilesDir(), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // Ana appears on the people tab although the test never handed the editor's result to the
        // main screen.
        DistinctPeopleActivity person = openPerson("Ana");
        assertEquals("555", text(person, R.id.distinct_people_phone_text));
    }

    @Test
    public void thePersonScreenAddsAndEditsDebtsAndShowsTheTotals() throws Exception {
        addPerson("Ana", null);
        DistinctPeopleActivity person = openPerson("Ana");
        assertEquals("Ana", text(person, R.id.toolbar_title));
        // Added with no phone, so the phone line is hidden.
        assertEquals(View.GONE, person.findViewById(R.id.distinct_people_phone_text).getVisibility());

        person.findViewById(R.id.add_debt_fab).performClick();
        saveDebt(next(person, AddUpdateDebtActivity.class), "50", R.id.radio_their_debt);
        // Waits for the first entry to land before adding the second.
        amounts(person, 1);
        person.findViewById(R.id.add_debt_fab).performClick();
        saveDebt(next(person, AddUpdateDebtActivity.class), "20", R.id.radio_my_debt);
        // The later entry, my $20, is listed first; net is 50 - 20 = 30.
        assertEquals(List.of("My debt $20", "Their debt $50"), amounts(person, 2));
        waitForTotals(person, "$20", "$50", "$30");

        ((RecyclerView) person.findViewById(R.id.reDistinctPeople)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_edit_button).performClick();
        AddUpdateDebtActivity editor = next(person, AddUpdateDebtActivity.class);
        assertEquals("20.0", text(editor, R.id.debt_amount));
        saveDebt(editor, "25", R.id.radio_my_debt);
        waitForTotals(person, "$25", "$50", "$25");

        ((RecyclerView) person.findViewById(R.id.reDistinctPeople)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_delete_button).performClick();
        assertEquals(List.of("My debt $25"), amounts(person, 1));
        waitForTotals(person, "$25", "$0", "-$25");
    }

    @Test
    public void editingThePersonUpdatesTheScreenAndDeletingItReturnsToPeople() throws Exception {
        main.findViewById(R.id.fab).performClick();
        AddUpdatePeopleActivity adder = next(main, AddUpdatePeopleActivity.class);
        // The picked file already sits in the files directory, yet the saved photo path is read
        // back from the result as the copy.
        File photo = new File(adder.getFilesDir(), "ana.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        adder.findViewById(R.id.person_photo).performClick();
        shadowOf(adder).receiveResult(shadowOf(adder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        savePerson(adder, "Ana");
        File copy = new File(shadowOf(adder).getResultIntent().getStringExtra("photo_location"));
        DistinctPeopleActivity person = openPerson("Ana");

        person.findViewById(R.id.distinct_people_toolbar_head).performClick();
        // Peeked first so the same intent can be answered with the editor's result after next
        // builds it.
        Intent edit = shadowOf(person).peekNextStartedActivityForResult().intent;
        AddUpdatePeopleActivity editor = next(person, AddUpdatePeopleActivity.class);
        assertEquals("Ana", text(editor, R.id.person_name));
        savePerson(editor, "Anna");
        // Handing back the editor's result retitles the person screen to the new name.
        shadowOf(person).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Anna", text(person, R.id.toolbar_title));
        RecyclerView people = main.findViewById(R.id.rePeople);
        // The main screen's people list also shows the new name, so the rename was stored.
        waitFor(() -> ((TextView) people.getChildAt(0).findViewById(R.id.namePeople)).getText().toString().equals("Anna"));

        shadowOf(person).clickMenuItem(R.id.action_delete);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the delete posted by the confirm button before the finish is checked.
        shadowOf(person.getMainLooper()).idle();
        assertTrue(person.isFinishing());
        // The person screen finishes with result code 444 and removes the copied photo.
        assertEquals(444, shadowOf(person).getResultCode());
        assertFalse(copy.exists());
        waitFor(() -> people.getChildCount() == 0);

        // Delivering that result to the main screen makes it show the deleted message somewhere
        // under main_content.
        shadowOf(main).receiveResult(person.getIntent(), 444, shadowOf(person).getResultIntent());
        waitFor(() -> shows(main.findViewById(R.id.main_content), main.getString(R.string.person_deleted_successfully)));
    }

    @Test
    public void anEmptyAmountOrNameIsRefused() throws Exception {
        int ana = addPerson("Ana", null);
        // The debt editor is built with the person's name and id as extras, without going through
        // the person screen.
        Intent intent = new Intent().putExtra("name", "Ana").putExtra("people_id", ana);
        AddUpdateDebtActivity debtEditor = Robolectric.buildActivity(AddUpdateDebtActivity.class, intent).setup().get();
        // Saving with no amount keeps the editor open and shows the enter-amount toast.
        debtEditor.findViewById(R.id.save_debt_button).performClick();
        assertFalse(debtEditor.isFinishing());
        assertEquals(debtEditor.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());

        // A name of only spaces is refused like an empty one.
        AddUpdatePeopleActivity personEditor = savePerson(
                Robolectric.buildActivity(AddUpdatePeopleActivity.class).setup().get(), "  ");
        assertFalse(personEditor.isFinishing());
        assertEquals(personEditor.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
    }
}
