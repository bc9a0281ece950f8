/*
 * Shows a list of filter previews, each a ThumbnailItem's bitmap and name, and passes the chosen
 * filter to a FiltersListFragmentListener. The caller's item list is kept by reference, so its
 * order decides which position counts as selected. A click reports the filter, stores its position
 * in the static ImageEditActivity.previousFilterPosition, redraws all rows and dismisses the
 * owning FiltersListFragment; binding reads that same field to highlight the name and show the
 * check mark.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.FiltersListFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.utils.ThumbnailItem;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.FiltersListFragment;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {
    /**
     * Read on every bind and count; indices into it are what previousFilterPosition refers to.
     */
    private List<ThumbnailItem> thumbailItems;
    private FiltersListFragmentListener listener;
    private Context context;
    FiltersListFragment filtersListFragment;
    public ThumbnailAdapter(List<ThumbnailItem> thumbailItems, FiltersListFragmentListener listener, Context context,FiltersListFragment filtersListFragment)
    {
        this.thumbailItems = thumbailItems;
        this.listener = listener;
        this.context  = context;
        this.filtersListFragment = filtersListFragment;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.thumbnail_item,viewGroup,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final ThumbnailItem thumbnailItem = thumbailItems.get(position);
        myViewHolder.thumbnail.setImageBitmap(thumbnailItem.image);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter reaches the listener and the position is stored before the redraw,
                // and the fragment is dismissed last.
                listener.onFilterSelected(thumbnailItem.filter);
                ImageEditActivity.previousFilterPosition = position;
                notifyDataSetChanged();

                filtersListFragment.dismiss();
            }
        });

        myViewHolder.filter_name.setText(thumbnailItem.filterName);



        // Unlike the colour adapters, binding the selected row only restyles it and does not
        // resend the filter; both branches set colour and visibility so a recycled holder loses
        // any old highlight.
        if(ImageEditActivity.previousFilterPosition == position)
        {
            myViewHolder.filter_name.setTextColor(ContextCompat.getColor(context,R.color.hot_green));
            myViewHolder.image_view_check.setVisibility(View.VISIBLE);

        }
        else
        {
            myViewHolder.filter_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            myViewHolder.image_view_check.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return thumbailItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        CircleImageView thumbnail;
        TextView filter_name;
        ImageView image_view_check;


        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = (CircleImageView)itemView.findViewById(R.id.thumbnail);
            image_view_check = (ImageView)itemView.findViewById(R.id.image_view_check);
            filter_name = (TextView)itemView.findViewById(R.id.filter_name);
        }
    }
}
