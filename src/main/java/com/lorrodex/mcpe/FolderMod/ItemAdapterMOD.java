/*
 * Binds a list of ItemMOD entries to RecyclerView rows, where a null entry becomes a loading row
 * and any other entry becomes a card. The card shows title, version, like and download counts and
 * a Glide-loaded thumbnail. Tapping the download card opens DialogDownloadContents with the
 * entry's data in a Bundle. Tapping the row starts ActivityMOD with the same data as extras. The
 * collection string given to the constructor goes into both.
 */
package com.lorrodex.mcpe.FolderMod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterMOD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Held by reference, so entries the caller adds, including null loading placeholders, appear
     * once the adapter is notified.
     */
    private List<ItemMOD> intentList;
    private Activity activity;
    private Display display;
    private Point point;
    private int width = 0;
    /**
     * Replaced by a new Bundle on each download tap.
     */
    private Bundle bundle;
    private String collection;

    public ItemAdapterMOD(List<ItemMOD> intentList, Activity activity, String collection) {
        this.intentList = intentList;
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contents, parent, false);
            ImageView image_view = view.findViewById(R.id.imageView);
            // The thumbnail spans the full display width, not the parent's, at a 520:270 ratio.
            // For width 1080: 1080*270 = 291600, and integer division by 520 gives 560. The int
            // cast applies to an already truncated int.
            display = activity.getWindowManager().getDefaultDisplay();
            point = new Point();
            display.getSize(point);
            width = point.x;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (width * 270 / 520));
            params.gravity = android.view.Gravity.CENTER;
            image_view.setLayoutParams(params);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so getItemViewType is never asked for a position.
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot marks the loading row; any non-null entry is a normal card.
        return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;
        TextView text_view_version;
        TextView text_view_downloads;
        TextView text_view_likes;
        CardView card_view_download;
        View v;

        public ItemViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.textView);
            image = v.findViewById(R.id.imageView);
            text_view_version = v.findViewById(R.id.text_view_version);
            text_view_downloads = v.findViewById(R.id.text_view_downloads);
            text_view_likes = v.findViewById(R.id.text_view_likes);
            card_view_download = v.findViewById(R.id.card_view_download);
            this.v = v;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Both listeners capture this bind's position and read intentList at click time, so they send
     * whatever entry sits at that index when tapped.
     */
    private void populateItemRows(ItemViewHolder holder, final int position) {
        holder.name.setText(intentList.get(position).getTitle());
        holder.text_view_version.setText(intentList.get(position).getVersion() + " +");
        holder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
        // Builds a separator character, the download count formatted by PrettyTexter, and the
        // localized "times" word.
        holder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));
        Glide.with(holder.v.getContext()).load(intentList.get(position).getThumbnail()).into(holder.image);
        holder.card_view_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment dialogAddOn = new DialogDownloadContents(activity);
                // With this set, back presses and outside touches do not cancel the sheet.
                dialogAddOn.setCancelable(false);
                bundle = new Bundle();
                // Fixed "MOD" category; the remaining keys copy the entry's fields plus this
                // adapter's collection.
                bundle.putString("CATEGORY", "MOD");
                bundle.putString("thumbnail", intentList.get(position).getThumbnail());
                bundle.putString("title", intentList.get(position).getTitle());
                bundle.putString("collection", collection);
                bundle.putString("contentsID", intentList.get(position).getId());
                bundle.putString("fileType", intentList.get(position).getType());
                bundle.putLong("fileSize", intentList.get(position).getFileSize());
                bundle.putString("user", intentList.get(position).getUser());
                bundle.putInt("price", intentList.get(position).getPrice());
                // Requires the constructor's activity to be a FragmentActivity; any other Activity
                // throws ClassCastException here.
                FragmentActivity fg = (FragmentActivity) activity;
                dialogAddOn.show(fg.getSupportFragmentManager(), dialogAddOn.getTag());
                dialogAddOn.setArguments(bundle);
            }
        });
        holder.v.setOnClickListener(reader -> {
            Intent intent = new Intent(activity, ActivityMOD.class);
            // Extras use RECEIVED_* keys and carry the entry's date, downloads, likes and version,
            // in addition to the fields sent to the download dialog.
            intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
            intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
            intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
            intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
            intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
            intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
            intent.putExtra("RECEIVED_COLLECTION", collection);
            intent.putExtra("RECEIVED_TYPE", intentList.get(position).getType());
            intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
            intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
            intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
            intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
            activity.startActivity(intent);
        });
    }

    /**
     * The loading row needs no data; its layout alone is shown.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }
}
