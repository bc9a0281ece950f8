/*
 * Fills a server list in which a null entry stands for a loading row and every other ItemSERVER
 * becomes a card with its title, formatted like count and a Glide-loaded thumbnail.
 * getItemViewType chooses the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the holder to populateItemRows or showLoadingView by its class. Tapping a
 * card opens ActivitySERVER with the item's fields as extras plus the collection given to the
 * constructor.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterSERVER extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Scratch values reread from the display each time an item card is created; only width feeds
     * the thumbnail size.
     */
    private Display display;
    private Point point;
    private int width = 0;
    
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    
    /**
     * Null entries mark loading rows; a null list counts as zero rows.
     */
    private List<ItemSERVER> intentList;
    private Activity activity;
    
    private String collection;
    
    public ItemAdapterSERVER(List<ItemSERVER> item, Activity activity, String collection) {
        this.intentList = item;
        this.activity = activity;
        this.collection = collection;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_skin, parent, false);
            ImageView image_view = v.findViewById(R.id.imageView);
            // getSize reports the display size in pixels, so on a display 1080 pixels wide, width
            // is 1080 and the thumbnail becomes 540 by 540.
            display = activity.getWindowManager().getDefaultDisplay();
            point = new Point();
            display.getSize(point);
            width = point.x;
            
            // square thumbnail, half the screen width
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width / 2, width / 2);
            params2.gravity = Gravity.CENTER;
            image_view.setLayoutParams(params2);
            vh = new ItemViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_2, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The holder's class reflects the view type chosen in getItemViewType, so this test picks
        // the matching bind step.
        if (vh instanceof ItemAdapterSERVER.ItemViewHolder) {
            populateItemRows((ItemAdapterSERVER.ItemViewHolder) vh, position);
            
        } else if (vh instanceof ItemAdapterSERVER.LoadingViewHolder) {
            showLoadingView((ItemAdapterSERVER.LoadingViewHolder) vh, position);
        }
    }
    
    @Override
    public int getItemCount() {
        return intentList == null ? 0 : intentList.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so the list is not null here.
        if (intentList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }
    
    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.name.setText(intentList.get(position).getTitle());
        // The like count goes through Integer.valueOf before PrettyTexter.prettyCount formats it
        // for display.
        holder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
        
        Glide.with(holder.v.getContext())
                .load(intentList.get(position).getThumbnail())
                .into(holder.image);
        
        // The item is read at the bound position when the tap happens, not when the row is bound.
        holder.v.setOnClickListener(view -> {
            // Every extra is keyed by a "RECEIVED_" string; renaming a key changes what the
            // receiving screen finds under it.
            Intent intent = new Intent(activity, ActivitySERVER.class);
            intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
            intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
            intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
            intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
            intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
            // The same collection is sent for every row, taken from the constructor.
            intent.putExtra("RECEIVED_COLLECTION", collection);
            intent.putExtra("RECEIVED_SERVERADDREESS", intentList.get(position).getAddress());
            intent.putExtra("RECEIVED_SERVERPORT", intentList.get(position).getPort());
            intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
            
            activity.startActivity(intent);
        });
    }
    
    /**
     * A loading row has no data, so nothing is bound.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }
    
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Looks up the card's views once when it is inflated; populateItemRows sets the name, image
     * and like count.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        TextView text_view_version, text_view_downloads, text_view_likes;
        CardView card_view_download;
        View v;
        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.textView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            text_view_version = itemView.findViewById(R.id.text_view_version);
            text_view_downloads = itemView.findViewById(R.id.text_view_downloads);
            text_view_likes = itemView.findViewById(R.id.text_view_likes);
            v = itemView;
        }
    }
}
