/*
 * Robolectric tests of the settings screen. They seed AppPreferences, open SettingsActivity, and
 * drive its currency dialog and dark-theme preference. They then check the stored values and, in
 * one test, that the main screen shows both changes after it is resumed. The helpers below idle
 * the main looper after each click, so any posted work runs before the asserts.
 */
package com.rallalio.debtmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.debtmanager.AppPreferences;
import com.rallalio.debtmanager.AppTestCase;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.ui.activities.MainActivity;
import com.rallalio.debtmanager.ui.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTestCase {

    /**
     * Resolves colorPrimary through the activity's current theme, following references, and
     * compares the packed color in data with one fixed value; any other result counts as not dark.
     */
    private static boolean isDark(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data == 0xFF90CAF9;
    }

    private static PreferenceFragmentCompat settingsOf(Activity settings) {
        return (PreferenceFragmentCompat) ((SettingsActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    /** Opens the currency dialog from the settings and returns it. */
    private static AlertDialog openCurrencyDialog(Activity settings) {
        settingsOf(settings).findPreference("choose_currency").performClick();
        // performClick only schedules the dialog fragment; idling the looper lets the transaction
        // commit so the tag lookup below finds it.
        shadowOf(settings.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((SettingsActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("fragment_alert");
        return (AlertDialog) dialog.getDialog();
    }

    private static void save(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets posted work from the save run, so later preference asserts
        // read the stored value.
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    @Test
    public void changedCurrencyAndThemeShowOnTheMainScreenOnReturn() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setCurrency("$");
        preferences.setDarkTheme(true);
        addPerson("Ana", null, 50);
        // setup drives the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(isDark(main.get()));
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        // Stopping main mirrors it sitting behind settings, so the restart later goes through the
        // return path.
        main.pause().stop();

        AlertDialog dialog = openCurrencyDialog(settings.get());
        AutoCompleteTextView currency = dialog.findViewById(R.id.welcome_currency_editText);
        assertEquals("$", currency.getText().toString());
        // With "$" saved, the custom-code field is expected to stay hidden.
        assertFalse(dialog.findViewById(R.id.customCurrencyTextLayout).isShown());
        pick(currency, 2);
        save(dialog);
        // Choosing entry 2 must store both the symbol and its index.
        assertEquals("£", preferences.getCurrency());
        assertEquals(2, preferences.getCurrencyIndex());

        // The preference was set true above, so this click is expected to turn it off and re-theme
        // the settings activity.
        settingsOf(settings.get()).findPreference("dark_theme").performClick();
        shadowOf(settings.get().getMainLooper()).idle();
        assertFalse(preferences.isDarkTheme());
        assertFalse(isDark(settings.get()));

        settings.pause().stop().destroy();
        // Restart and resume run main's lifecycle callbacks again, where the new theme and
        // currency must appear.
        main.restart().resume();
        shadowOf(main.get().getMainLooper()).idle();
        assertFalse(isDark(main.get()));
        RecyclerView list = main.get().findViewById(R.id.reTheirDebts);
        // waitFor is given the condition that the list holds one row whose amount reads "£50", the
        // seeded 50 with the new symbol.
        waitFor(() -> list.getChildCount() == 1
                && "£50".equals(((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString()));
    }

    @Test
    public void theDialogOpensAtASavedCustomCodeAndCutsANewOneToThreeCharacters() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setCurrency("CHF");
        // Index 9 with a saved code is expected to open the dialog in custom-code mode.
        preferences.setCurrencyIndex(9);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog dialog = openCurrencyDialog(settings);
        assertTrue(dialog.findViewById(R.id.customCurrencyTextLayout).isShown());
        TextView code = dialog.findViewById(R.id.customCurrencyEditText);
        assertEquals("CHF", code.getText().toString());
        // Saving a four-letter entry must keep only the first three characters, so "EURO" becomes
        // "EUR".
        code.setText("EURO");
        save(dialog);
        assertEquals("EUR", preferences.getCurrency());
    }
}
