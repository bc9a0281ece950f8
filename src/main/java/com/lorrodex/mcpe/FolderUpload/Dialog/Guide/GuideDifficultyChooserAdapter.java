/*
 * Lists guide difficulty levels as tappable cards and highlights the level that equals the
 * difficulty stored in the "GUIDE" contents preferences. Each row reuses the item_language layout.
 * Binding compares the row's int difficulty with the stored one, sets the colours and label, and
 * attaches a click handler. That handler sends the name and difficulty to selectClickListener. The
 * highlight is worked out only at bind time, so a new stored difficulty appears only after rows
 * are rebound.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.Guide;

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

public class GuideDifficultyChooserAdapter extends RecyclerView.Adapter<GuideDifficultyChooserAdapter.ViewHolder> {

    /**
     * Read by each row's click lambda when the tap happens, so it must be set through setOnClick
     * before any row is tapped.
     */
    private GuideDifficultyChooserAdapter.selectClickListener setOnClickListener;
    private final Activity activity;
    /**
     * Fixed to the "GUIDE" category, so getDifficulty() here always refers to guide content.
     */
    private PREF_CONTENTS prefContents;
    private PREF_UPLOAD prefUpload;
    private PREF_USER prefUser;
    private final ArrayList<GuideDifficultyItem> guideDifficultyItemArrayList;

    public GuideDifficultyChooserAdapter(ArrayList<GuideDifficultyItem> guideDifficultyItemArrayList, Activity activity) {
        prefUser = new PREF_USER(activity);
        prefUpload = new PREF_UPLOAD(activity.getApplicationContext());
        prefContents = new PREF_CONTENTS(activity.getApplicationContext(), "GUIDE");
        this.guideDifficultyItemArrayList = guideDifficultyItemArrayList;
        this.activity = activity;
    }

    @Override
    public GuideDifficultyChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language,
                parent, false);
        return new GuideDifficultyChooserAdapter.ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(GuideDifficultyChooserAdapter.ViewHolder holder, int position) {
        // Plain int comparison: with a stored difficulty of 3, only the row built with 3 turns
        // green with white text. Both branches set both colours because recycled holders keep the
        // colours of their previous row.
        if (guideDifficultyItemArrayList.get(position).getDifficulty() == prefContents.getDifficulty()) {
            holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.green_main));
            holder.text_view.setTextColor(activity.getColor(R.color.white));
        } else {
            holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.white));
            holder.text_view.setTextColor(activity.getColor(R.color.black));
        }
        holder.text_view.setText(guideDifficultyItemArrayList.get(position).getName());
        // The lambda captures position at bind time and reads name and difficulty from the list
        // only when tapped.
        holder.view.setOnClickListener(v -> setOnClickListener.onClick(guideDifficultyItemArrayList.get(position).getName(), guideDifficultyItemArrayList.get(position).getDifficulty()));
    }

    @Override
    public int getItemCount() {
        return guideDifficultyItemArrayList.size();
    }

    /**
     * Caches the label, card and root views once per holder so that binding does not repeat
     * findViewById.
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

    public void setOnClick(GuideDifficultyChooserAdapter.selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    /**
     * Receives the tapped row's display name and its int difficulty exactly as the item holds it.
     */
    public interface selectClickListener {
        void onClick(String itemName, int itemFilter);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
