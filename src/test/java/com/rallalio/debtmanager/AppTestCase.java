package com.rallalio.debtmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the tests: each test gets a fresh Application, so the process-wide singletons that keep
 * the previous one are cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void clearSingletons() throws Exception {
        // The database is closed as well as cleared, so its connection does not outlive the test's
        // Application.
        AppDatabase database = (AppDatabase) clearStatic(AppDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        clearStatic(AppPreferences.class, "instance");
        // The factory singleton keeps the Application it was first given. Clearing it makes the
        // next test's ViewModels use the new one.
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
    }

    private static Object clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /**
     * Database work and LiveData hop between threads: runs the main looper until the condition
     * holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // That is 500 rounds with a 20 ms sleep each, about ten seconds plus the time spent
        // idling.
        for (int i = 0; i < 500; i++) {
            // This runs queued main-thread work, such as LiveData delivering a value posted from a
            // database thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }

    /** Observes the LiveData until its value passes the check, and returns that value. */
    public static <T> T await(LiveData<T> live, Predicate<T> check) throws InterruptedException {
        AtomicReference<T> seen = new AtomicReference<>();
        // observeForever needs no lifecycle, so values arrive whenever the looper is idled.
        Observer<T> observer = seen::set;
        live.observeForever(observer);
        try {
            // A null value never passes, so check only sees values that were actually delivered.
            waitFor(() -> seen.get() != null && check.test(seen.get()));
        } finally {
            live.removeObserver(observer);
        }
        return seen.get();
    }

    /** Picks the entry at the position from the drop-down list, as a tap does. */
    public static void pick(AutoCompleteTextView field, int position) {
        // Passing false keeps the list from filtering and popping up. The listener is then called
        // by hand, as setText does not call it.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, field, position, position);
    }

    /**
     * Saves a person with a debt for each amount, each a day newer than the debt saved before it; returns the
     * person's id.
     */
    private static int days;

    public static int addPerson(String name, String phone, double... amounts) throws InterruptedException {
        DebtRepository repository = new DebtRepository(RuntimeEnvironment.getApplication());
        // People are counted first so the wait below can tell when the new row has arrived.
        int count = await(repository.getPeople(), list -> true).size();
        repository.insertPerson(new Person(name, phone, null));
        List<Person> people = await(repository.getPeople(), list -> list.size() == count + 1);
        int id = 0;
        for (Person person : people) {
            // If names repeat, the last match in list order wins.
            id = name.equals(person.getName()) ? person.getId() : id;
        }
        for (int i = 0; i < amounts.length; i++) {
            // 86,400,000 ms is one day, and days keeps counting across calls. For example, the
            // third debt saved in a run is dated 259,200,000 ms after the epoch.
            repository.insertEntry(new Debt(amounts[i], new Date(86_400_000L * ++days), "debt " + (i + 1), id));
        }
        // This waits until every insert shows, so the caller can query right away.
        await(repository.getEntriesForPerson(id), list -> list.size() == amounts.length);
        return id;
    }
}
