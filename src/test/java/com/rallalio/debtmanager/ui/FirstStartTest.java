/*
 * Drives the first-run flow under Robolectric: it starts the manifest's launcher activity, builds
 * the welcome activity it opened, clicks through the pages, then checks the currency saved in
 * AppPreferences and the intent to the main screen. Activities are not chained for the test; each
 * next one is built by hand from the intent the previous one recorded as started. Once the welcome
 * is finished, a second launcher start opens nothing further.
 */
package com.rallalio.debtmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.AppTestCase;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.MainActivity;
import com.rallalio.debtmanager.ui.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FirstStartTest extends AppTestCase {

    /** Starts the manifest's launcher activity, as the device does, and returns what it opened. */
    private Intent startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the flow starts from whatever the
        // manifest declares as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the declared class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // Null when the launcher started no other activity, which the last check of the first test
        // relies on.
        return shadowOf(started).getNextStartedActivity();
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves theme references, so value.data holds the final ARGB colour.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private WelcomeActivity startWelcome() throws Exception {
        Intent next = startLauncher();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
    }

    /**
     * Two clicks move from page 0 to page 2, where the button finishes; entry 9 is the one that
     * shows the custom field, so the typed code is used.
     */
    private static void finishOnCurrencyPage(WelcomeActivity welcome, String customCode) {
        Button next = welcome.findViewById(R.id.welcome_next_button);
        next.performClick();
        next.performClick();
        pick(welcome.findViewById(R.id.welcome_currency_editText), 9);
        ((TextView) welcome.findViewById(R.id.customCurrencyEditText)).setText(customCode);
        next.performClick();
    }

    @Test
    public void firstStartWalksTheWelcomePagesToTheMainScreen() throws Exception {
        WelcomeActivity welcome = startWelcome();
        ViewPager pages = welcome.findViewById(R.id.welcome_view_pager);
        System.out.println("It opened " + welcome.getLocalClassName() + ", page " + (pages.getCurrentItem() + 1)
                + " of " + pages.getAdapter().getCount());
        Button next = welcome.findViewById(R.id.welcome_next_button);
        next.performClick();
        // Page indices start at 0, so one click lands on the second page.
        assertEquals(1, pages.getCurrentItem());

        // Dark theme restarts the pages on page 2 in that theme.
        welcome.findViewById(R.id.radioDark).performClick();
        // Picking dark finishes this instance; the restart intent must carry the page, since the
        // rebuilt activity opens on page index 1.
        assertTrue(welcome.isFinishing());
        Intent restart = shadowOf(welcome).getNextStartedActivity();
        welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
        pages = welcome.findViewById(R.id.welcome_view_pager);
        assertEquals(1, pages.getCurrentItem());
        // The primary colour the dark theme is expected to resolve to; the same value is checked
        // on the main screen, so the theme choice carries over.
        assertEquals(0xFF90CAF9, primaryColor(welcome));

        next = welcome.findViewById(R.id.welcome_next_button);
        next.performClick();
        // The last page relabels the button to finish.
        assertEquals(welcome.getString(R.string.finish), next.getText().toString());
        pick(welcome.findViewById(R.id.welcome_currency_editText), 1);
        next.performClick();

        AppPreferences preferences = AppPreferences.getInstance(welcome);
        // Entry 1 stores both its symbol and its index.
        assertEquals("€", preferences.getCurrency());
        assertEquals(1, preferences.getCurrencyIndex());
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        addPerson("Ana", null, 50);
        RecyclerView list = mainActivity.findViewById(R.id.reTheirDebts);
        waitFor(() -> list.getChildCount() == 1);
        // The amount uses the saved symbol with no space between symbol and number.
        assertEquals("€50", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        assertEquals(0xFF90CAF9, primaryColor(mainActivity));

        // A later start goes straight to the main screen.
        assertNull(startLauncher());
    }

    @Test
    public void finishSavesTheCurrencyAfterTheScreenIsRecreatedOnTheLastPage() throws Exception {
        // Built straight from the launcher's intent, then moved to the last page with two clicks.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, startLauncher()).setup();
        controller.get().findViewById(R.id.welcome_next_button).performClick();
        controller.get().findViewById(R.id.welcome_next_button).performClick();
        // Recreating the activity on the last page must keep its state, so the finish click still
        // saves the default "$" and opens the next screen.
        WelcomeActivity welcome = controller.recreate().get();
        welcome.findViewById(R.id.welcome_next_button).performClick();
        assertEquals("$", AppPreferences.getInstance(welcome).getCurrency());
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aCustomCodeIsCutToThreeCharacters() throws Exception {
        WelcomeActivity welcome = startWelcome();
        finishOnCurrencyPage(welcome, "EURO");
        // The code typed as "EURO" is kept as its first three characters, and the custom entry's
        // index 9 is stored with it.
        assertEquals("EUR", AppPreferences.getInstance(welcome).getCurrency());
        assertEquals(9, AppPreferences.getInstance(welcome).getCurrencyIndex());
    }

    @Test
    public void anEmptyCustomCodeSavesNoSymbolAndStillEndsTheWelcome() throws Exception {
        WelcomeActivity welcome = startWelcome();
        finishOnCurrencyPage(welcome, "");
        assertEquals("", AppPreferences.getInstance(welcome).getCurrency());
        // hasCurrency is true even though the stored symbol is empty, so it does not depend on the
        // symbol's length.
        assertTrue(AppPreferences.getInstance(welcome).hasCurrency());
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void theCustomFieldShowsOnlyForTheLastEntryAndTabsRelabelTheButton() throws Exception {
        WelcomeActivity welcome = startWelcome();
        Button next = welcome.findViewById(R.id.welcome_next_button);
        ((ViewPager) welcome.findViewById(R.id.welcome_view_pager)).setCurrentItem(2);
        assertEquals(welcome.getString(R.string.finish), next.getText().toString());
        AutoCompleteTextView currency = welcome.findViewById(R.id.welcome_currency_editText);
        // The custom field stays hidden until entry 9 is picked and hides again for any other
        // entry, here 2.
        assertFalse(welcome.findViewById(R.id.customCurrencyTextLayout).isShown());
        pick(currency, 9);
        assertTrue(welcome.findViewById(R.id.customCurrencyTextLayout).isShown());
        pick(currency, 2);
        assertFalse(welcome.findViewById(R.id.customCurrencyTextLayout).isShown());
        ((ViewPager) welcome.findViewById(R.id.welcome_view_pager)).setCurrentItem(0);
        assertEquals(welcome.getString(R.string.next), next.getText().toString());
    }
}
