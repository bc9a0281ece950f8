/*
 * RecyclerView adapter that shows CategoryItem rows as cards and reports taps. The constructor
 * creates a PREF_CONTENTS for the given contents type. On each bind it compares the row's code
 * with that object's saved filter and colours the matching row. A tap passes the row's resolved
 * label and its code to the selectClickListener set through setOnClick.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class UploadCategoryChooserAdapter extends RecyclerView.Adapter<UploadCategoryChooserAdapter.ViewHolder> {

    /**
     * Built with the contents type, so each kind of content is compared against its own saved
     * filter.
     */
    private final PREF_CONTENTS _prefCONTENTS;
    private final ArrayList<CategoryItem> categoryItemArrayList;
    private selectClickListener setOnClickListener;
    private Context context;

    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public UploadCategoryChooserAdapter(ArrayList<CategoryItem> categoryItemArrayList, Context context , String contentsType) {
        this._prefCONTENTS = new PREF_CONTENTS(context , contentsType);
        this.categoryItemArrayList = categoryItemArrayList;
        this.context = context;
    }

    @Override
    public UploadCategoryChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the item_language layout, which holds a card and a text view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Highlight the category matching the saved filter
        if (categoryItemArrayList.get(position).getCategory().equals(_prefCONTENTS.getFilter())) {
            holder.material_card_view.setCardBackgroundColor(this.context.getColor(R.color.green_main));
            holder.text_view.setTextColor(this.context.getColor(R.color.white));

        } else {
            // Both branches set both colours because a recycled holder otherwise keeps the colours
            // of the row it showed before.
            holder.material_card_view.setCardBackgroundColor(this.context.getColor(R.color.white));
            holder.text_view.setTextColor(this.context.getColor(R.color.black));

        }
        // Labels are resolved from string resources on every bind.
        holder.text_view.setText(this.context.getString(categoryItemArrayList.get(position).getCategoryName()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the label as shown plus the code, for example the tools label
                // with "TOOLS".
                setOnClickListener.onClick(context.getString(categoryItemArrayList.get(position).getCategoryName()), categoryItemArrayList.get(position).getCategory());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return categoryItemArrayList.size();
    }


    /**
     * Holds the card, its text and the row root; the root is the view that receives the click
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_view;
        MaterialCardView material_card_view;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view = itemView.findViewById(R.id.text_view);
            material_card_view = itemView.findViewById(R.id.material_card_view);
            this.view = itemView;

        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface selectClickListener{
        void onClick(String name,String category);
    }


}
