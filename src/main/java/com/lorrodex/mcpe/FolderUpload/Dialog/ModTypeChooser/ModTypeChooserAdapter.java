/*
 * Lists mod types as tappable cards and highlights the one whose filter string equals the file
 * type stored in the "MOD" contents preferences. Each row reuses the item_language layout. Binding
 * sets the highlight colours, the label and a click handler that sends the row's name and filter
 * to selectClickListener. Selection state is computed only during binding, so it reflects the
 * stored file type as of the last bind.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.ModTypeChooser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ModTypeChooserAdapter extends RecyclerView.Adapter<ModTypeChooserAdapter.ViewHolder> {

    /**
     * Read inside each row's click lambda at tap time; setOnClick must have been called before the
     * first tap.
     */
    private ModTypeChooserAdapter.selectClickListener setOnClickListener;
    private final Activity activity;
    /**
     * Bound to the "MOD" category, so getFileType() refers to the stored mod file type.
     */
    private PREF_CONTENTS prefContents;
    private PREF_UPLOAD prefUpload;
    private PREF_USER prefUser;
    private final ArrayList<ModTypeItem> modTypeItemArrayList;

    public ModTypeChooserAdapter(ArrayList<ModTypeItem> modTypeItemArrayList, Activity activity) {
        prefUser = new PREF_USER(activity);
        prefUpload = new PREF_UPLOAD(activity.getApplicationContext());
        prefContents = new PREF_CONTENTS(activity.getApplicationContext(), "MOD");
        this.modTypeItemArrayList = modTypeItemArrayList;
        this.activity = activity;
    }

    @Override
    public ModTypeChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language,
                parent, false);
        return new ModTypeChooserAdapter.ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(ModTypeChooserAdapter.ViewHolder holder, int position) {
        // The item's filter is the receiver of equals, so items need a non-null filter. A null
        // stored file type simply leaves every row unhighlighted. With ".mcpack" stored, only the
        // row carrying ".mcpack" turns green.
        if (modTypeItemArrayList.get(position).getFilter().equals(prefContents.getFileType())) {
            holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.green_main));
            holder.text_view.setTextColor(activity.getColor(R.color.white));
        } else {
            // Resetting to white and black is needed because a recycled holder may still show the
            // highlight from another row.
            holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.white));
            holder.text_view.setTextColor(activity.getColor(R.color.black));
        }
        holder.text_view.setText(modTypeItemArrayList.get(position).getName());
        // The position captured here picks which item's name and filter string are sent when the
        // card is tapped.
        holder.view.setOnClickListener(v -> setOnClickListener.onClick(modTypeItemArrayList.get(position).getName(), modTypeItemArrayList.get(position).getFilter()));
    }

    @Override
    public int getItemCount() {
        return modTypeItemArrayList.size();
    }

    /**
     * Holds the label, card and root views found once, so binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_view;
        MaterialCardView material_card_view;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view = itemView.findViewById(R.id.text_view);
            material_card_view = itemView.findViewById(R.id.material_card_view);
            view = itemView;
        }
    }

    public void setOnClick(ModTypeChooserAdapter.selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    /**
     * Receives the display name and the filter string of the tapped row.
     */
    public interface selectClickListener {
        void onClick(String itemName, String itemFilter);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
