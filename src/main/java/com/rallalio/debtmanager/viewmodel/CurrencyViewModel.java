package com.rallalio.debtmanager.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rallalio.debtmanager.AppPreferences;

/**
 * The chosen currency, saved in AppPreferences.
 */
public class CurrencyViewModel extends AndroidViewModel {
    private final AppPreferences preferences;

    /**
     * This starts with no value; the first observer fills it from the preferences.
     */
    private final MutableLiveData<String> currencyName = new MutableLiveData<String>() {
        @Override
        protected void onActive() {
            // Re-read whenever a screen starts observing again: another screen, such as the
            // settings, may have saved a new currency meanwhile.
            String saved = preferences.getCurrency();
            if (!saved.equals(getValue())) {
                setValue(saved);
            }
        }
    };

    public CurrencyViewModel(@NonNull Application application) {
        super(application);
        preferences = AppPreferences.getInstance(application);
    }

    public LiveData<String> getCurrencyName() {
        return currencyName;
    }

    public void setCurrency(String currency) {
        preferences.setCurrency(currency);
        // The preference is written first, so a later onActive reads the same value back and does
        // not set it again.
        currencyName.setValue(currency);
    }

    public void setCurrencyIndex(int index) {
        // The index goes only to the preferences; no LiveData carries it.
        preferences.setCurrencyIndex(index);
    }
}
