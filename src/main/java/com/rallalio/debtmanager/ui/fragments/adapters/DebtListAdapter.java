/*
 * Shows a list of Balance entries as rows with name, amount, date and description, using
 * ListAdapter so that each submitted list is diffed against the current one. DIFF_CALLBACK matches
 * rows by id and redraws a row only when one of its shown fields changes. The currency prefix and
 * the click listener are held in the adapter and read by every holder. onCreateViewHolder inflates
 * R.layout.list_row and onBindViewHolder fills it from getItem.
 */
package com.rallalio.debtmanager.ui.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.rallalio.debtmanager.Balance;
import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.R;

import java.text.NumberFormat;
import java.util.Locale;

public class DebtListAdapter extends ListAdapter<Balance, DebtListAdapter.DebtViewHolder> {


    private static final DiffUtil.ItemCallback<Balance> DIFF_CALLBACK = new DiffUtil.ItemCallback<Balance>() {
        @Override
        public boolean areContentsTheSame(Balance oldItem, Balance newItem) {
            // Compares exactly the four fields shown on a row, so an item with equal content is
            // not rebound; a change in any other Balance field alone does not refresh its row.
            return oldItem.getName().equals(newItem.getName()) &&
                    oldItem.getAmount() == newItem.getAmount() &&
                    oldItem.getDate().equals(newItem.getDate()) &&
                    oldItem.getDescription().equals(newItem.getDescription());
        }

        @Override
        public boolean areItemsTheSame(Balance oldItem, Balance newItem) {
            // Identity is the id, so an edited balance that keeps its id is treated as a change in
            // place rather than a removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }
    };

    /**
     * Prefix put before each amount; the constructor replaces this default.
     */
    private String currency = "$";

    public interface OnDebtClickListener {
        void onDebtClick(Balance balance);
    }

    private OnDebtClickListener itemClickListener;

    public DebtListAdapter(String currency) {
        super(DIFF_CALLBACK);
        this.currency = currency;
    }

    public class DebtViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, dateText, descriptionText, amountText;

        public DebtViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.name);
            amountText = view.findViewById(R.id.amount);
            descriptionText = view.findViewById(R.id.des);
            dateText = view.findViewById(R.id.date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the holder's current position at tap time, so it follows
                    // later list changes; a click before a listener is set throws. A row being
                    // removed has no position, and its tap is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onDebtClick(DebtListAdapter.this.getItem(getAdapterPosition()));
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(DebtViewHolder holder, int position) {
        Balance balance = getItem(position);
        holder.nameText.setText(balance.getName());
        // Shows only the magnitude: an amount of -1234.5 is negated and, with a US default locale,
        // printed as $1,234.5, so the row itself carries no sign.
        holder.amountText.setText(String.format("%s%s", currency, NumberFormat.getNumberInstance(Locale.getDefault())
                .format(balance.getAmount() > 0 ? balance.getAmount() : balance.getAmount() * -1)));
        holder.dateText.setText(CommonUtils.formatDate(balance.getDate()));
        holder.descriptionText.setText(getItem(position).getDescription());
    }


    @Override
    public DebtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);

        return new DebtViewHolder(itemView);
    }

    public void setCurrency(String currency) {
        // Only rows bound after this call use the new prefix, because the value is read in
        // onBindViewHolder.
        this.currency = currency;
    }

    public void setOnDebtClickListener(OnDebtClickListener OnDebtClickListener) {
        this.itemClickListener = OnDebtClickListener;
    }
}
