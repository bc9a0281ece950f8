/*
 * Shows a list of content items as cards and opens the matching detail screen when one is tapped.
 * The list is shared with the caller, and any null entry is drawn as a loading row instead of a
 * card. Each bind fills a card's title, like count, download line and thumbnail from the item at
 * that position. A tap first compares the item's id with the contents id given to the constructor:
 * on a match only a toast is shown. Otherwise the item's contents type picks the target activity,
 * and the item's fields are copied into that Intent as extras.
 */
package com.lorrodex.mcpe.FolderPublic.MasterContents;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrodex.mcpe.FolderGuide.ActivityGUIDE;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderMod.ActivityMOD;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.FolderSeed.ActivitySEED;
import com.lorrodex.mcpe.FolderSkin.ActivitySkin;
import com.lorrodex.mcpe.FolderTexture.ActivityTEXTURE;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterMasterContents extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The two view types: 0 for a content card and 1 for a loading row, chosen by getItemViewType.
	 */
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;


	/**
	 * Held by reference, not copied, and read again on every bind and every click, so a caller
	 * that changes the list must tell the adapter through RecyclerView's notify methods.
	 */
	private List<ItemMaster> intentList;
	/**
	 * Used as the context for toasts, for string resources and for starting each detail activity.
	 */
	private Activity activity;
	int width;
	/**
	 * Id of the contents already on screen; a card whose item has this id shows a toast instead of
	 * opening a screen.
	 */
	private String originalContentsID;

	public ItemAdapterMasterContents(List<ItemMaster> intentList, Activity act, String originalContentsID) {
		this.intentList = intentList;
		this.activity = act;
		this.originalContentsID = originalContentsID;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Content cards inflate card_master_contents, and every other view type inflates
		// item_loading.
		if (viewType == VIEW_TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_master_contents, parent, false);
			return new ItemViewHolder(view);

		} else {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
			return new LoadingViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Dispatches on the holder's class, which onCreateViewHolder fixed from the view type.
		if (holder instanceof ItemViewHolder) {

			populateItemRows((ItemViewHolder) holder, position);

		} else if (holder instanceof LoadingViewHolder) {

			showLoadingView((LoadingViewHolder) holder, position);
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so no view type lookup or bind is asked for.
		return intentList == null ? 0 : intentList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Null slots act as placeholders; for a list [A, B, null], positions 0 and 1 are cards and
		// position 2 is a loading row.
		return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}


	private void populateItemRows(final ItemViewHolder holder, final int position) {
		holder.name.setText(intentList.get(position).getTitle());
		holder.text_view_likes.setText(PrettyTexter.prettyCount(intentList.get(position).getLikes()));
		// Builds the download line from a leading space, a separator character, the formatted
		// count, a space and the localized "times" string.
		holder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(intentList.get(position).getDownloads()) + " " + activity.getResources().getString(R.string.times));
	

		// Loads the thumbnail into the card, fitted inside the image bounds; disk caching is off,
		// so a rebound card fetches the image again unless Glide's memory cache still holds it.
		Glide.with(holder.v.getContext())
				.load(intentList.get(position).getThumbnail())
				.override(0, 0)
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(holder.image);
		

		// A new listener is set on each bind, and it looks the item up again by the bound position
		// only when the tap happens.
		holder.v.setOnClickListener(v -> {

			// Comparing ids stops a card from reopening the contents this screen was opened for.
			if (intentList.get(position).getId().equals(originalContentsID)){
				
				Toast.makeText(activity, "SAME CONTENTS" ,Toast.LENGTH_SHORT).show();
			
			} else {
				
				
				// Matches the type string exactly, case included; a type not listed below starts
				// nothing.
				switch (intentList.get(position).getContentsType()) {
					case "TEXTURE": {
						// TEXTURE and MAP send the same eleven extras; the keys are literal
						// strings, so the compiler does not check their spelling against where
						// they are read.
						Intent intent = new Intent(activity, ActivityTEXTURE.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
						intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
						intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
						activity.startActivity(intent);
					}
					break;

					case "MAP": {

						Intent intent = new Intent(activity, ActivityMap.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
						intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
						intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
						activity.startActivity(intent);
					}
					break;

					case "MOD": {
						// MOD sends the TEXTURE set plus RECEIVED_TYPE.
						Intent intent = new Intent(activity, ActivityMOD.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_TYPE", intentList.get(position).getType());
						intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
						intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
						intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
						activity.startActivity(intent);
					}
					break;

					case "SEED": {
						// SEED adds RECEIVED_SEED and leaves out RECEIVED_PRICE.
						Intent intent = new Intent(activity, ActivitySEED.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_SEED", intentList.get(position).getSeed());
						intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
						intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
						activity.startActivity(intent);
					}
					break;

					case "SKIN": {
						// SKIN passes the item's model under RECEIVED_DOWNLOAD_URL and sends no
						// version, file size or price.
						Intent intent = new Intent(activity, ActivitySkin.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_DOWNLOAD_URL", intentList.get(position).getModel());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());

						activity.startActivity(intent);
					}
					break;

					case "GUIDE": {
						// GUIDE sends reads and difficulty in place of downloads and file size.
						Intent intent = new Intent(activity, ActivityGUIDE.class);
						intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
						intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
						intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
						intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
						intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
						intent.putExtra("RECEIVED_READS", intentList.get(position).getReads());
						intent.putExtra("RECEIVED_DIFFICULTY", intentList.get(position).getDifficulty());
						intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
						intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
						intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
						intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
						activity.startActivity(intent);
					}
					break;
					
				}
				
			}
		});

	}


	/**
	 * Nothing is bound, so a loading row shows its layout exactly as inflated.
	 */
	private void showLoadingView(LoadingViewHolder viewHolder, int position) {

	}
	
	/**
	 * Looks up the card's child views once, when the holder is created, so binds only set their
	 * contents.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder {
		View v;
		TextView name;
		ImageView image;
		TextView text_view_downloads;
		TextView text_view_version;
		TextView text_view_likes;
		

		public ItemViewHolder(View v) {
			super(v);
			name = v.findViewById(R.id.textView);
			image = v.findViewById(R.id.imageView);
			text_view_version = v.findViewById(R.id.text_view_version);
			text_view_downloads = v.findViewById(R.id.text_view_downloads);
			text_view_likes = v.findViewById(R.id.text_view_likes);

			// The root view is kept as the tap target and as the context for Glide.
			this.v = v;
		}
	}
	
	
	/**
	 * Holds no child views, since a loading row shows no data.
	 */
	private class LoadingViewHolder extends RecyclerView.ViewHolder {

		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	
}
