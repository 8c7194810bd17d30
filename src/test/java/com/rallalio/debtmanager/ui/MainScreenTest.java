/*
 * Checks the main screen's three tabs, the details sheet opened from a debt row, and the edit,
 * delete and share actions on it. Setup stores "$" as currency and two people with entries before
 * the activity is built. A page is reached by selecting its tab, idling the main looper and
 * finding the pager fragment by the tag FragmentPagerAdapter gives it. Rows are read only after
 * waitFor sees the expected row count, since the lists fill after setup returns.
 */
package com.rallalio.debtmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.AppTestCase;
import com.rallalio.debtmanager.DebtRepository;
import com.rallalio.debtmanager.Person;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.AddUpdateDebtActivity;
import com.rallalio.debtmanager.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MainScreenTest extends AppTestCase {
    private MainActivity main;

    @Before
    public void twoPeopleWithDebts() throws Exception {
        // Set before the activity is built, so every amount shows with "$".
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setCurrency("$");
        // Ana gets 50 and -20 and Bob 5, giving their debts of 55, my debt of 20 and a net of 35,
        // as checked below.
        addPerson("Ana", "555", 50, -20);
        addPerson("Bob", null, 5);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page at the position, shown through its tab. */
    private View page(int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling runs the posted tab-change work, so the fragment and its view exist before the
        // lookup.
        shadowOf(main.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private static List<String> column(RecyclerView list, int id, int rows) throws InterruptedException {
        // Rows are read by position, so they must all be laid out first.
        waitFor(() -> list.getChildCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the first row of their debts and returns the details sheet. */
    private Dialog openSheet() throws InterruptedException {
        // Their-debts lists Bob's $5 first, so the first row opens Bob's entry.
        RecyclerView list = page(0).findViewById(R.id.reTheirDebts);
        column(list, R.id.amount, 2);
        list.getChildAt(0).performClick();
        // The click shows the sheet through posted work, which must run before the latest dialog
        // is read.
        shadowOf(main.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTabsListTheirDebtsMyDebtsAndPeopleWithTotals() throws Exception {
        RecyclerView theirs = page(0).findViewById(R.id.reTheirDebts);
        // Only positive entries appear here; Ana's -20 moves to the second tab.
        assertEquals(List.of("Bob", "Ana"), column(theirs, R.id.name, 2));
        assertEquals(List.of("$5", "$50"), column(theirs, R.id.amount, 2));
        assertEquals(List.of("debt 1", "debt 1"), column(theirs, R.id.des, 2));

        RecyclerView mine = page(1).findViewById(R.id.reTheirDebts);
        // Ana's -20 shows without its sign.
        assertEquals(List.of("$20"), column(mine, R.id.amount, 1));

        View people = page(2);
        assertEquals(List.of("Ana", "Bob"), column(people.findViewById(R.id.rePeople), R.id.namePeople, 2));
        // Net is 55 - 20 = 35; the totals fill later than the rows, hence the wait.
        waitFor(() -> text(people, R.id.totalNetDebt).equals("$35"));
        assertEquals("$20", text(people, R.id.totalYourDebt));
        assertEquals("$55", text(people, R.id.totalTheirDebt));
        // With debts present the summary card shows and people_woohoo stays hidden.
        assertEquals(View.VISIBLE, people.findViewById(R.id.summary_card).getVisibility());
        assertEquals(View.GONE, people.findViewById(R.id.people_woohoo).getVisibility());
    }

    @Test
    public void aPeopleRowReboundToSomeoneWithoutAPhotoDropsThePreviousPhoto() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A real 4 by 4 PNG, so the image view has a decodable file to show.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Cy sorts third by name, after Ana and Bob, so the new row is at index 2.
        new DebtRepository(main.getApplication()).insertPerson(new Person("Cy", null, photo.getPath()));
        RecyclerView people = page(2).findViewById(R.id.rePeople);
        assertEquals("Cy", column(people, R.id.namePeople, 3).get(2));
        ImageView image = people.getChildAt(2).findViewById(R.id.list_person_image);
        waitFor(() -> image.getDrawable() != null);
        Drawable cysPhoto = image.getDrawable();

        // Rebinding Cy's holder to position 1 (Bob, no photo) mimics a recycled row; the image
        // must be replaced, not left showing Cy's photo.
        people.getAdapter().bindViewHolder(people.getChildViewHolder(people.getChildAt(2)), 1);
        assertEquals("Bob", text(people.getChildAt(2), R.id.namePeople));
        assertNotNull(image.getDrawable());
        assertNotSame(cysPhoto, image.getDrawable());
    }

    @Test
    public void theTabLastShownIsShownAtTheNextStart() {
        // Selecting tab 2 on one instance makes a new instance open on tab 2.
        page(2);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void theDetailsSheetShowsTheEntryAndDeletesIt() throws Exception {
        Dialog sheet = openSheet();
        assertEquals("Bob", text(sheet.getWindow().getDecorView(), R.id.sheet_name_text));
        assertEquals("$5", text(sheet.getWindow().getDecorView(), R.id.sheet_amount));
        assertEquals(main.getString(R.string.their_debt), text(sheet.getWindow().getDecorView(), R.id.sheet_amount_text));
        // Bob was stored with no phone, so the number line is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.sheet_number_text).getVisibility());

        sheet.findViewById(R.id.sheet_delete_button).performClick();
        RecyclerView theirs = page(0).findViewById(R.id.reTheirDebts);
        // Deleting Bob's $5 leaves only Ana's $50 on the first tab.
        assertEquals(List.of("$50"), column(theirs, R.id.amount, 1));
    }

    @Test
    public void editOnTheSheetOpensTheDebtFilledIn() throws Exception {
        openSheet().findViewById(R.id.sheet_edit_button).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddUpdateDebtActivity.class.getName(), edit.getComponent().getClassName());
        AddUpdateDebtActivity editor = Robolectric.buildActivity(AddUpdateDebtActivity.class, edit).setup().get();
        assertEquals("Bob", editor.getTitle().toString());
        // The amount is filled from the stored double, hence "5.0", and the their-debt radio is
        // checked for a positive entry.
        assertEquals("5.0", text(editor.getWindow().getDecorView(), R.id.debt_amount));
        assertEquals(R.id.radio_their_debt, ((RadioGroup) editor.findViewById(R.id.debt_type)).getCheckedRadioButtonId());
        assertEquals("debt 1", text(editor.getWindow().getDecorView(), R.id.debt_description));
    }

    @Test
    public void shareAsksForStoragePermissionAndSharesTheCapturedSheetOnceGranted() throws Exception {
        openSheet().findViewById(R.id.sheet_share_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The first share click asks for both storage permissions; denying them only shows the
        // toast.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(request.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(main.getString(R.string.storage_permission_is_required), ShadowToast.getTextOfLatestToast());

        // After granting, a second share click opens a chooser wrapping a JPEG share with an
        // attached stream.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        openSheet().findViewById(R.id.sheet_share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
