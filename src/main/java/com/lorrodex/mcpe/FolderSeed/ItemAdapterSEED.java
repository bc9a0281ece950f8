/*
 * Binds seed entries to RecyclerView rows, where a null entry becomes a loading row and any other
 * entry a card showing title, version, like and download counts and a Glide-loaded thumbnail. Card
 * images are sized from the screen width at a fixed aspect. Tapping a card opens ActivitySEED with
 * the entry's fields as extras, and its download button opens a DialogDownloadContents bottom
 * sheet with the entry's details as arguments. The collection given to the constructor travels
 * with both.
 */
package com.lorrodex.mcpe.FolderSeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterSEED extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes that getItemViewType returns and onCreateViewHolder checks.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The caller's list itself, held by reference. Null entries stand for loading rows, and a null
     * list counts as zero items.
     */
    private List<ItemSEED> intentList;
    private Display display;
    private Point point;
    private Activity activity;
    /**
     * Replaced on each download tap, so only the latest arguments are held.
     */
    private Bundle bundle;
    private int width = 0;
    private String collection;

    /**
     * activity must be a FragmentActivity, since the download tap casts it to reach the fragment
     * manager.
     */
    public ItemAdapterSEED(List<ItemSEED> menuItems, Activity activity, String collection) {
        this.intentList = menuItems;
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contents, parent, false);

            ImageView imageView = view.findViewById(R.id.imageView);
            // The screen width is read again for every new card view, so the image spans the full
            // display width.
            display = activity.getWindowManager().getDefaultDisplay();
            point = new Point();
            display.getSize(point);
            width = point.x;

            //#TODO CHANGE WITH RATIO !!! 520X270
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 270 / 520);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            holder = new ItemAdapterSEED.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new ItemAdapterSEED.LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which onCreateViewHolder chose from getItemViewType.
        if (holder instanceof ItemAdapterSEED.ItemViewHolder) {
            populateItemRows((ItemAdapterSEED.ItemViewHolder) holder, position);
        } else if (holder instanceof ItemAdapterSEED.LoadingViewHolder) {
            showLoadingView((ItemAdapterSEED.LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached when the list is non-null, because getItemCount returns 0 otherwise.
        if (intentList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void populateItemRows(ItemAdapterSEED.ItemViewHolder viewHolder, final int position) {
        viewHolder.name.setText(intentList.get(position).getTitle());
        viewHolder.text_view_version.setText(intentList.get(position).getVersion() + " +");
        viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
        // The download count is formatted, prefixed by a separator character and followed by the
        // localized R.string.times word.
        viewHolder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));
        Glide.with(viewHolder.v.getContext()).load(intentList.get(position).getThumbnail()).into(viewHolder.image);
        // Both listeners read the list at click time with the position captured at bind, so they
        // act on whatever entry sits at that index when tapped.
        viewHolder.card_view_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment addGreetingDialog = new DialogDownloadContents(activity);
                addGreetingDialog.setCancelable(false);
                bundle = new Bundle();
                // Every seed download sends category SEED and price 0.
                bundle.putString("CATEGORY", "SEED");

                bundle.putString("thumbnail", intentList.get(position).getThumbnail());
                bundle.putString("title", intentList.get(position).getTitle());
                bundle.putString("collection", collection);
                bundle.putInt("price", 0);
                bundle.putLong("fileSize", intentList.get(position).getFileSize());

                bundle.putString("contentsID", intentList.get(position).getId());
                bundle.putString("user", intentList.get(position).getUser());
                addGreetingDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), addGreetingDialog.getTag());
                // The arguments are set after show() has queued the dialog's transaction.
                addGreetingDialog.setArguments(bundle);
            }
        });
        viewHolder.v.setOnClickListener(view -> {
            // Opens the detail screen with RECEIVED_ extras: the card's fields plus seed value,
            // version, uploader id and file size.
            Intent intent = new Intent(activity, ActivitySEED.class);
            intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
            intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
            intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
            intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
            intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
            intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
            intent.putExtra("RECEIVED_COLLECTION",collection);

            intent.putExtra("RECEIVED_SEED", intentList.get(position).getSeed());
            intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
            intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
            intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());

            activity.startActivity(intent);
        });
    }

    private void showLoadingView(ItemAdapterSEED.LoadingViewHolder viewHolder, int position) {
    }

    /**
     * Looks up the card's views once per inflated card; v is the whole row and takes the
     * open-detail click.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView name;
        TextView text_view_version;
        TextView text_view_likes;
        TextView text_view_downloads;
        ImageView image;
        CardView card_view_download;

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

    /**
     * Wraps the item_loading row, in which no data is bound.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

}
