package com.rallalio.debtmanager.ui.fragments.people;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.rallalio.debtmanager.Balance;
import com.rallalio.debtmanager.Person;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.viewmodel.CurrencyViewModel;
import com.rallalio.debtmanager.viewmodel.DebtViewModel;
import com.rallalio.debtmanager.ui.activities.DistinctPeopleActivity.DistinctPeopleActivity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PeopleFragment extends Fragment {

    PeopleAdapter adapter;
    TextView emptyView;
    RecyclerView peopleRecycler;
    CoordinatorLayout coordinatorLayout;
    MaterialCardView summaryCard;
    private DebtViewModel viewModel;
    private TextView totalYourDebtView;
    private TextView totalTheirDebtView;
    private TextView totalNetDebtView;

    public PeopleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_people, container, false);

        // Find views

        totalYourDebtView = view.findViewById(R.id.totalYourDebt);
        totalTheirDebtView = view.findViewById(R.id.totalTheirDebt);
        totalNetDebtView = view.findViewById(R.id.totalNetDebt);
        peopleRecycler = view.findViewById(R.id.rePeople);
        emptyView = view.findViewById(R.id.people_woohoo);
        summaryCard = view.findViewById(R.id.summary_card);
        // The Snackbar in onActivityResult attaches to this view, so main_content is looked up
        // through getActivity() rather than in the layout inflated above.
        coordinatorLayout = getActivity().findViewById(R.id.main_content);

        // Assuming the view is empty
        emptyView.setVisibility(View.VISIBLE);

        // Creating the recycler view and adapter
        peopleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before the observers and the click listener below use it.
        adapter = new PeopleAdapter(getActivity());
        peopleRecycler.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(DebtViewModel.class);

        CurrencyViewModel currencyViewModel = new ViewModelProvider(getActivity()).get(CurrencyViewModel.class);

        currencyViewModel.getCurrencyName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String currency) {
                // The currency string from this emission is captured here, so the totals print
                // with that prefix; the observer of the previous emission is removed first.
                PeopleFragment.this.viewModel.getBalance().removeObservers(PeopleFragment.this.getViewLifecycleOwner());
                PeopleFragment.this.viewModel.getBalance().observe(PeopleFragment.this.getViewLifecycleOwner(), new Observer<List<Balance>>() {
                    @Override
                    public void onChanged(List<Balance> balances) {
                        // An empty balance list hides the whole summary card.
                        if (balances.size() == 0) {
                            summaryCard.setVisibility(View.GONE);
                        } else {
                            summaryCard.setVisibility(View.VISIBLE);
                        }

                        // Positive amounts add up into theirs and the rest into yours as positive
                        // numbers, while net is the signed total. For example, amounts 50, -20 and
                        // -10 give theirs 50, yours 30 and net 20.
                        double net = 0, yours = 0, theirs = 0;

                        for (Balance balance : balances) {
                            net += balance.getAmount();
                            double value = balance.getAmount();
                            if (value > 0) {
                                theirs += value;
                            } else {
                                yours -= value;
                            }
                        }

                        // Display total For You, Them, and Net
                        totalYourDebtView.setText(String.format("%s%s", currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(yours)));
                        // This view shows the sum of the positive amounts, while the line above
                        // put the sum of the negative amounts into totalYourDebtView.
                        totalTheirDebtView.setText(String.format("%s%s", currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(theirs)));
                        if (net >= 0) {
                            totalNetDebtView.setText(String.format("%s%s", currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(net)));
                        } else {
                            // The minus sign goes before the currency, so net -30 with "$" shows
                            // "-$30" rather than "$-30".
                            totalNetDebtView.setText(String.format("-%s%s", currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(-net)));
                        }
                    }
                });
            }
        });

        // Populating the view
        viewModel.getPeople().observe(getViewLifecycleOwner(), new Observer<List<Person>>() {
            @Override
            public void onChanged(List<Person> people) {
                // Submitting the list of people to the adapter
                adapter.submitList(people);

                // Showing appropriate message if list is empty
                if (people.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                // Updating the view
                peopleRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        // Until this runs, row clicks are ignored by the adapter's null check.
        adapter.setListener(new PeopleAdapter.OnPersonClickListener() {
            @Override
            public void onPersonClick(Person person) {
                Intent intent = new Intent(getContext(), DistinctPeopleActivity.class);
                intent.putExtra("people_id", person.getId());
                intent.putExtra("name", person.getName());
                intent.putExtra("photo_location", person.getPhotoPath());
                intent.putExtra("phone_no", person.getPhoneNo());
                Log.d("PeopleFragment", "onItemClick: Called");
                // 144 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 144);
            }
        });

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("PeopleFragment", "onActivityResult: called");

        // Only result 444 for request 144 shows the deletion message. Any other result is only
        // logged.
        if (requestCode == 144 && resultCode == 444) {
            Log.d("PeopleFragment", "onActivityResult: DELETE");
            Snackbar.make(coordinatorLayout, R.string.person_deleted_successfully, Snackbar.LENGTH_LONG).show();
        }

    }
}
