package com.rallalio.debtmanager.ui.fragments.people;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;

import com.bumptech.glide.Glide;
import com.rallalio.debtmanager.R;
import com.rallalio.debtmanager.Person;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Adapter that binds the people list to the RecyclerView
 */
public class PeopleAdapter extends ListAdapter<Person, PeopleAdapter.PeopleViewHolder> {

    private static final DiffUtil.ItemCallback<Person> DIFF_CALLBACK = new DiffUtil.ItemCallback<Person>() {
        @Override
        public boolean areContentsTheSame(Person oldItem, Person newItem) {
            // A row's contents count as unchanged when names match, so the id plays no part.
            // getName() on the old item must not be null.
            return oldItem.getName().equals(newItem.getName());
        }

        @Override
        public boolean areItemsTheSame(Person oldItem, Person newItem) {
            // Rows are matched with Person.equals, so a person changed in any field counts as a
            // new row.
            return oldItem.equals(newItem);
        }
    };
    private OnPersonClickListener listener;

    private Context context;

    protected PeopleAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        Person current = getItem(position);

        holder.nameView.setText(current.getName());
        // Setting photo
        String photoLocation = current.getPhotoPath();
        Log.d("TAG", "onBindViewHolder: name " + current.getName());
        Log.d("TAG", " onBindViewHolder: path " + photoLocation);
        // A null path and an empty path both skip the image load and show the placeholder, as a
        // recycled row may still hold another person's photo.
        if (photoLocation != null && (!photoLocation.equals("")))
            Glide.with(context)
                    .load(photoLocation)
                    .into(holder.photoView);
        else {
            Glide.with(context).clear(holder.photoView);
            holder.photoView.setImageResource(R.drawable.person_placeholder);
        }

    }

    @Override
    public PeopleAdapter.PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_people, parent, false);
        return new PeopleViewHolder(view);
    }

    public void setListener(OnPersonClickListener listener) {
        this.listener = listener;
    }

    public interface OnPersonClickListener {
        void onPersonClick(Person person);
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public RoundedImageView photoView;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.namePeople);
            photoView = itemView.findViewById(R.id.list_person_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until setListener has been called, and they are dropped
                    // when the position check gives NO_POSITION.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onPersonClick(PeopleAdapter.this.getItem(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
