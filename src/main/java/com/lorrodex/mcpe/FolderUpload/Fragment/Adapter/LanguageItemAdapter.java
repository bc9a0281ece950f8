/*
 * Shows LanguageItem names as single-choice rows, each with a radio button, and keeps the chosen
 * row in selectedPosition. Binding checks a row's button only when its position equals
 * selectedPosition. Checking a button records the new position, rebinds the row that was checked
 * before so it shows unchecked, and sends the position and name to the ItemClickListener. Each
 * position gets its own view type and an id equal to itself.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderItem.FOLDER_MASTER.LanguageItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class LanguageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no row is chosen, so no radio button starts checked.
     */
    int selectedPosition = -1;
    ArrayList<LanguageItem> intentList;
    Activity mActivity;
    ItemClickListener itemClickListener;

    public LanguageItemAdapter(ArrayList<LanguageItem> intentList,  ItemClickListener itemClickListener){
        this.intentList = intentList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_country, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        populateItemRows((ItemViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return intentList == null ? 0: intentList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only at
        // the position it was built for.
        return position;
    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {

        viewHolder.name.setText(intentList.get(position).getName());


        // The checked state comes from selectedPosition on every bind, which is how rebinding the
        // old row unchecks it.
        viewHolder.radioButton.setChecked(position == selectedPosition);
        viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reports a choice; unchecking is ignored. The row checked before
                // is rebound, so only one radio button stays checked.
                if (isChecked) {
                    int previousPosition = selectedPosition;
                    // For example, with row 2 checked and row 5 tapped: previousPosition is 2 and
                    // selectedPosition becomes 5. Row 2 is rebound unchecked, and the listener
                    // receives 5 and row 5's name.
                    selectedPosition = viewHolder.getAdapterPosition();
                    if (previousPosition != -1 && previousPosition != selectedPosition) notifyItemChanged(previousPosition);
                    itemClickListener.onClick(position,viewHolder.name.getText().toString());
                }
            }
        });


    }

    /**
     * Finds the name text and the radio button once for each row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder  {

        TextView name;
        RadioButton radioButton;
        View v;

        public ItemViewHolder(@NonNull View v) {
            super(v);
            name=  v.findViewById(R.id.card_country_textView);
            radioButton= v.findViewById(R.id.card_country_radioBtn);
            this.v = v;
        }

    }

}
