/*
 * Shows MainItem entries as tiles with a name and an icon, and reports each tap as a list position
 * to one listener set through setOnItemClickListener. Every bind installs a click handler that
 * reads the listener field when the tap happens, so a listener set after the tiles are bound still
 * receives taps.
 */
package com.lorrodex.mcpe.FolderUpload.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import java.util.List;

public class CategoryChooserAdapter extends RecyclerView.Adapter<CategoryChooserAdapter.ViewHolder> {

    /**
     * Held by reference and read on every bind and count; the positions given to the listener
     * index into this list.
     */
    private final List<MainItem> mainItems;
    private OnItemClickListener itemClickListener;

    public CategoryChooserAdapter(List<MainItem> mainItems) {
        this.mainItems = mainItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position captured here is the one the click handler below reports, so it must still
        // match this list when the tap arrives.
        MainItem mainItem = mainItems.get(position);
        holder.title.setText(mainItem.getName());
        holder.image_view.setImageResource(mainItem.getIcon());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before any listener is set are dropped.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image_view;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            image_view = itemView.findViewById(R.id.image_view);
            view = itemView;
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null silences taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
