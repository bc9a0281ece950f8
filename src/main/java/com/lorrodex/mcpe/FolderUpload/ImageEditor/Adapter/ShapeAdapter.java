/*
 * Shows a RecyclerView of shape drawables, loading each resource id into its row with Glide. The
 * row whose index is in the static ImageEditActivity.previousShapePosition is tinted hot green;
 * every other row is tinted black. A click stores the new index there, passes the resource id to
 * the listener and rebinds all rows. Because the selection is static, it carries over between
 * adapter instances.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ShapeFragment;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
    Context context;
    ShapeFragment shapeFragment;
    ShapeAdapterClickListener listener;
    /**
     * Drawable resource ids; each is loaded as an image and also sent to the listener as is.
     */
    ArrayList<Integer> shapeList;

    public ShapeAdapter(Context context,ArrayList<Integer> arrayList,ShapeAdapterClickListener shapeAdapterClickListener,ShapeFragment fragment){
        this.context = context;
        shapeList = arrayList;
        listener = shapeAdapterClickListener;
        shapeFragment = fragment;
    }
    @NonNull
    @Override
    public ShapeAdapter.ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shape,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeAdapter.ShapeViewHolder holder,  final int pos) {
        // Glide loads the Integer as a resource id.
        Glide.with(context).load(shapeList.get(pos)).into(holder.image_view_shape);
        holder.itemView.setOnClickListener(view -> {
            listener.onShapeItemSelected(shapeList.get(pos));
            // Storing the position before notifyDataSetChanged makes the rebind highlight the
            // clicked row and clear the old one.
            ImageEditActivity.previousShapePosition =pos;
            this.notifyDataSetChanged();
        });
        // The tint is a MULTIPLY filter, so the shape's own colors are multiplied by the chosen
        // color and not replaced.
        if (ImageEditActivity.previousShapePosition==pos){
            ((ShapeViewHolder) holder).image_view_shape.setColorFilter(ContextCompat.getColor(context, R.color.hot_green), PorterDuff.Mode.MULTIPLY);
            // Binding the selected row calls the listener again, so it gets the chosen shape on
            // scroll-driven rebinds and on the rebind after a click, as well as on the click
            // itself.
            listener.onShapeItemSelected(shapeList.get(pos));
        }else {
            ((ShapeViewHolder) holder).image_view_shape.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in the list passed to the constructor.
        return shapeList.size();
    }

    public interface ShapeAdapterClickListener{
    void onShapeItemSelected(int drawableResId);
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view_shape;
        public ShapeViewHolder(@NonNull View itemView) {
            super(itemView);
            image_view_shape = itemView.findViewById(R.id.image_view_shape);
        }
    }
}
