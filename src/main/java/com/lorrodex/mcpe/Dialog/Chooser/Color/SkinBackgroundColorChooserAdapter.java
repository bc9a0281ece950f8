/*
 * Binds a fixed palette of ten colors to grid cells and tracks a single checked cell. The checked
 * index lives in the static UploadSkinImageModule.previous_position, so it is shared with that
 * module and outlives any one adapter. A click reports the cell's name and color to the listener,
 * stores its index and rebinds every cell so only the matching one shows the check mark. Binding
 * the checked cell reports it again.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Module.Skin.UploadSkinImageModule;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class SkinBackgroundColorChooserAdapter extends RecyclerView.Adapter<SkinBackgroundColorChooserAdapter.ColorViewHolder> {
    Context context;
    ArrayList<ColorItem> colorList;
    PREF_CONTENTS _prefCONTENTS;

    public interface ColorAdapterListener {
        void onColorSelected (String colorName, int colorResourceID);
    }

    ColorAdapterListener listener;

    public SkinBackgroundColorChooserAdapter (Context context, ColorAdapterListener listener) {
        this.context = context;
        // genColorList reads context, so this must stay after the context assignment.
        this.colorList = this.genColorList();
        this.listener = listener;
        this._prefCONTENTS = new PREF_CONTENTS(context, "SKIN");
    }

    @Override
    public ColorViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_skin_background_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull ColorViewHolder holder, int position) {
        // The stored int is already a resolved color, which is what setCardBackgroundColor takes.
        holder.color_section.setCardBackgroundColor(colorList.get(position).getColorResourceID());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                listener.onColorSelected(colorList.get(position).getColorName(), colorList.get(position).getColorResourceID());
                // Stores the index, not the color, so the check follows whichever color sits at
                // that position; for example, index 3 is hot_red.
                UploadSkinImageModule.previous_position = position;
                // Rebinds all cells so the old check is hidden and the new one shown.
                notifyDataSetChanged();
            }
        });
        // Each bind of the checked cell, including the rebind after a click or scrolling it back
        // into view, calls the listener again with the same pair.
        if (UploadSkinImageModule.previous_position == position) {
            holder.image_view_check.setVisibility(View.VISIBLE);
            // Report the checked color so the listener also knows the preselected one
            listener.onColorSelected(colorList.get(position).getColorName(), colorList.get(position).getColorResourceID());
        } else {
            holder.image_view_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount () {
        return colorList.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView color_section;
        public ImageView image_view_check;

        public ColorViewHolder (View itemView) {
            super(itemView);
            color_section = itemView.findViewById(R.id.material_card_view_color);
            image_view_check = itemView.findViewById(R.id.image_view_check);
        }
    }

    /**
     * The fixed order defines positions 0 to 9 that previous_position refers to; reordering or
     * inserting entries changes which color a stored index means.
     */
    private ArrayList<ColorItem> genColorList () {
        ArrayList<ColorItem> colorList = new ArrayList<>();
        colorList.add(new ColorItem("white_edit", context.getColor(R.color.white_edit)));
        colorList.add(new ColorItem("dark_deep", context.getColor(R.color.dark_deep)));
        colorList.add(new ColorItem("dark_light", context.getColor(R.color.dark_light)));
        colorList.add(new ColorItem("hot_red", context.getColor(R.color.system_red)));
        colorList.add(new ColorItem("hot_green", context.getColor(R.color.system_green)));
        colorList.add(new ColorItem("hot_blue", context.getColor(R.color.system_blue)));
        colorList.add(new ColorItem("hot_pink", context.getColor(R.color.system_pink)));
        colorList.add(new ColorItem("hot_yellow", context.getColor(R.color.system_yellow)));
        colorList.add(new ColorItem("hot_purple", context.getColor(R.color.system_purple)));
        colorList.add(new ColorItem("hot_orange", context.getColor(R.color.system_orange)));
        return colorList;
    }
}
