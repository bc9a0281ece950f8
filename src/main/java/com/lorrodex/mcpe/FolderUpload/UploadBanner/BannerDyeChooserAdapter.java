/*
 * Shows the banner dye colors as a list of cards for BannerDyeChooserDialog. Each row shows the
 * dye's name and its image, which is loaded with Glide. A row tap sends the dye's name to the
 * listener set through setOnClick. The list passed to the constructor is kept by reference and
 * read again on every bind.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class BannerDyeChooserAdapter extends RecyclerView.Adapter<BannerDyeChooserAdapter.ViewHolder> {
    private final ArrayList<BannerColorItem> bannerColorItemArrayList; /*Main List*/
    private Activity activity; /*Activity*/
    private PREF_UPLOAD _prefUPLOAD;

    /*click listener*/
    private selectClickListener setOnClickListener;
    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public BannerDyeChooserAdapter(ArrayList<BannerColorItem> bannerColorItemArrayList, Activity activity) {
        this.bannerColorItemArrayList = bannerColorItemArrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from item_dye, the same layout the design adapter uses.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dye, parent, false);
        return new ViewHolder(view);
    }

    /**
     * setOnClick must be set before the first tap, because the handler calls the listener
     * directly.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        /*applying chosen color*/
        holder.text_view.setText(bannerColorItemArrayList.get(position).getName());
        // The color image value is converted to an Integer, so Glide uses its load(Integer)
        // overload, which treats the number as a drawable resource id.
        Glide.with(holder.view.getContext())
                .load(Integer.valueOf(bannerColorItemArrayList.get(position).getColorImage()))
                .into(holder.image_view_dye);

        /*card click listener*/
        holder.view.setOnClickListener(v ->
                setOnClickListener.onClick(bannerColorItemArrayList.get(position).getName())
        );
    }

    @Override
    public int getItemCount() {
        return bannerColorItemArrayList.size();
    }

    /**
     * Receives the tapped dye's display name.
     */
    public interface selectClickListener {
        void onClick(String dye);
    }

    /**
     * Keeps the label, the image and the row view, and the row view takes the click.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_view;
        ImageView image_view_dye;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_view = itemView
                    .findViewById(R.id.text_view);
            image_view_dye = itemView
                    .findViewById(R.id.image_view_dye);
            view = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
