/*
 * A RecyclerView ListAdapter for one person's debts. Each row shows the amount's magnitude with a
 * currency symbol, a label chosen by the amount's sign, the formatted date and the description.
 * List updates are diffed by DIFF_CALLBACK, which matches items by id and compares amount, date
 * and description. The symbol is mutable state read at bind time, so after setCurrencySymbol the
 * owner must trigger a rebind. Row taps are forwarded to the single registered listener with the
 * Debt at that row.
 */
package com.rallalio.debtmanager.ui.activities.DistinctPeopleActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.debtmanager.CommonUtils;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.Debt;

import java.text.NumberFormat;
import java.util.Locale;

public class PeopleDebtAdapter extends ListAdapter<Debt, PeopleDebtAdapter.DebtViewHolder> {

    /**
     * The "$" default is overwritten by the constructor argument.
     */
    private String currencySymbol = "$";

    private OnItemClickListener clickListener;

    /**
     * Identity is the debt id; contents are the amount, date and description. The old item's date
     * and description are dereferenced, so both must be non-null.
     */
    private static final DiffUtil.ItemCallback<Debt> DIFF_CALLBACK = new DiffUtil.ItemCallback<Debt>() {
        // same amount, date and description
        @Override
        public boolean areContentsTheSame(@NonNull Debt oldItem, @NonNull Debt newItem) {
            return oldItem.getAmount() == newItem.getAmount() &&
                    oldItem.getDate().equals(newItem.getDate()) &&
                    oldItem.getDescription().equals(newItem.getDescription());
        }

        // same id
        @Override
        public boolean areItemsTheSame(@NonNull Debt oldItem, @NonNull Debt newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    public PeopleDebtAdapter(String currencySymbol){
        super(DIFF_CALLBACK);
        this.currencySymbol = currencySymbol;
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleDebtAdapter.DebtViewHolder holder, int position) {
        Debt currentDebt = getItem(position);
        final double value = currentDebt.getAmount();
        // A positive value is printed as is; a zero or negative value is printed negated, so -12.5
        // shows as "$12.5" under the my_debt label.
        holder.amountText.setText(value > 0 ? String.format("%s%s", currencySymbol, NumberFormat.getNumberInstance(Locale.getDefault()).format(currentDebt.getAmount()) ) : String.format("%s%s", currencySymbol, NumberFormat.getNumberInstance(Locale.getDefault()).format(currentDebt.getAmount() * -1)) );
        holder.amountLabel.setText(value > 0 ? R.string.their_debt : R.string.my_debt);
        holder.dateText.setText(CommonUtils.formatDate(currentDebt.getDate()));
        holder.descriptionText.setText(getItem(position).getDescription());
    }

    @NonNull
    @Override
    public DebtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_distinct_people, parent, false);
        return new DebtViewHolder(view);
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Only stores the symbol; rows already bound keep their old text until they are rebound.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public interface OnItemClickListener{
        void onItemClick(Debt debt);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Declared as an inner class so the click handler can call the adapter's getItem.
     */
    public class DebtViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public TextView amountLabel;
        public TextView descriptionText;
        public TextView dateText;

        public DebtViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.distinctAmountNumber);
            amountLabel = itemView.findViewById(R.id.distinctAmount);
            descriptionText = itemView.findViewById(R.id.distinctDes);
            dateText = itemView.findViewById(R.id.distinctDate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must be called before any row is tapped, since
                    // clickListener is used without a null check. A row being removed has no
                    // position, and its tap is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(getItem(getAdapterPosition()));
                    }
                }
            });

        }
    }
}
