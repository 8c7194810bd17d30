/*
 * Welcome page that only inflates R.layout.fragment_welcome_one, without attaching it to the
 * container so the fragment system can attach it; it keeps no state and sets no listeners.
 */
package com.rallalio.debtmanager.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rallalio.debtmanager.R;

public class WelcomeOneFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_welcome_one, container, false);
        return myView;
    }
}
