/*
 * Turns a list of YoutubeItem into carousel pages: each page is inflated from card_youtube_slide
 * and filled with the item's title and thumbnail, and a tap opens YoutubeActivity with the item's
 * video id. The adapter only reads the list it was given and never changes it.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

/**
 * Pages of the home carousel: each shows a video's thumbnail and title, and a tap plays the video
 * in YoutubeActivity.
 */
public class YoutubeSlideAdapter extends RecyclerView.Adapter<YoutubeSlideAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. A null list shows as an empty carousel.
     */
    private final ArrayList<YoutubeItem> youtubeItems;
    private final Activity activity;

    public YoutubeSlideAdapter(ArrayList<YoutubeItem> youtubeItems, Activity activity) {
        this.youtubeItems = youtubeItems;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the page gets the parent's layout params, but not
        // attached, because RecyclerView attaches the page itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_youtube_slide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        YoutubeItem youtubeItem = youtubeItems.get(position);
        holder.text_view_title.setText(youtubeItem.getTitle());
        Glide.with(holder.itemView).load(youtubeItem.getImageUrl()).into(holder.image_view);
        // Set again on every bind, so a recycled page opens the video it shows now and not the one
        // it showed before.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, YoutubeActivity.class);
            intent.putExtra("YoutubeID", youtubeItem.getVideoId());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of throwing.
        return youtubeItems == null ? 0 : youtubeItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view;
        TextView text_view_title;

        public ViewHolder(View v) {
            super(v);
            image_view = v.findViewById(R.id.image_view);
            text_view_title = v.findViewById(R.id.text_view_title);
        }
    }
}
