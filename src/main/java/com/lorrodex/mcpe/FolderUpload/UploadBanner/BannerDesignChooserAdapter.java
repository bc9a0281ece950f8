/*
 * Shows banner designs as a list of cards for BannerDesignChooserDialog. Each row shows the
 * design's name and its image tinted dark gray. Tapping a row passes the design's name to the
 * listener set through setOnClick, and the dialog forwards that name. The adapter keeps a
 * reference to the list it is given and reads it on every bind, so a change to that list shows
 * only after the adapter is notified.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class BannerDesignChooserAdapter extends RecyclerView.Adapter<BannerDesignChooserAdapter.ViewHolder> {
    private final ArrayList<BannerDesignItem> bannerColorItemArrayList; /*Main List*/
    private Activity activity; /*Activity*/
    private PREF_UPLOAD _prefUPLOAD;

    /*click listener*/
    private selectClickListener setOnClickListener;
    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public BannerDesignChooserAdapter(ArrayList<BannerDesignItem> bannerColorItemArrayList, Activity activity) {
        this.bannerColorItemArrayList = bannerColorItemArrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item_dye row layout as BannerDyeChooserAdapter, so both ViewHolders look
        // up the same view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dye, parent, false);
        return new ViewHolder(view);
    }

    /**
     * setOnClick must be called before any row is tapped, because the tap handler calls the
     * listener without checking it.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        /*applying design image, tinted dark gray*/
        holder.text_view.setText(bannerColorItemArrayList.get(position).getName());
        // The design value is read as a drawable resource id, and the cast means that resource has
        // to be a bitmap, otherwise the bind throws ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.itemView
                .getResources().getDrawable(bannerColorItemArrayList.get(position).getDesign());
        // Turning off bitmap filtering keeps hard pixel edges when the small design image is
        // scaled up, instead of blurring them.
        bitmapDrawable.getPaint().setFilterBitmap(false);
        holder.image_view_dye.setImageDrawable(bitmapDrawable);
        // Tints the image dark gray through ImageView's int color filter, which draws the color
        // over the image's opaque pixels only.
        holder.image_view_dye.setColorFilter(holder.itemView.getResources()
                .getColor(R.color.dark_gray));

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
     * Receives the name of the tapped design, not its position.
     */
    public interface selectClickListener {
        void onClick(String design);
    }

    /**
     * Caches the label, the image and the whole row view, and the whole row is what takes the tap.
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
