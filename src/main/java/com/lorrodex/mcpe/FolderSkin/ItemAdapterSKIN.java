/*
 * Binds a list of ItemSKIN records to RecyclerView cards and treats a null entry as a loading row
 * with its own layout. An item card shows the title, shortened like and download counts, a
 * background chosen from the item's color name, and the skin texture. Glide fetches the texture as
 * a bitmap and FlatSkinView draws it. Tapping a card starts ActivitySkin with the item's fields
 * and the adapter's collection as intent extras.
 */
package com.lorrodex.mcpe.FolderSkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrodex.mcpe.R;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

import java.text.DecimalFormat;
import java.util.List;

public class ItemAdapterSKIN extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Held by reference from the constructor, not copied. A null list gives zero rows, and a null
	 * element marks a loading row.
	 */
	private List<ItemSKIN> intentList;
	private int width = 0;
	private Activity activity;
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;
	private Display display;
	private Point point;
	/**
	 * Passed unchanged to ActivitySkin as RECEIVED_COLLECTION for every card.
	 */
	private String collection;
	
	public ItemAdapterSKIN(List<ItemSKIN> intentList, Activity activity, String collection) {
		this.intentList = intentList;
		this.activity = activity;
		this.collection = collection;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_skin, parent, false);
			FlatSkinView flatSkinView = view.findViewById(R.id.flatSkinView);
			// Measures the screen each time an item view is created and keeps the latest
			// horizontal size in width.
			display = this.activity.getWindowManager().getDefaultDisplay();
			point = new Point();
			display.getSize(point);
			width = point.x;
			return new ItemViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_2, parent, false);
			return new LoadingViewHolder(view);
		}
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			populateItemRows(itemViewHolder, position);
		} else if (holder instanceof LoadingViewHolder) {
			LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
			showLoadingView(loadingViewHolder, position);
		}
		
	}
	
	@Override
	public int getItemCount() {
		return (intentList == null) ? 0 : intentList.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null element selects the loading layout; any other element is shown as a skin card.
		return (intentList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}
	
	private class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView text_view_version;
		TextView text_view_downloads;
		TextView text_view_likes;
		FlatSkinView flatSkinView;
		CardView card_view;
		CardView card_view_download;
		/**
		 * The Glide load last started for this holder, kept so the next bind can cancel it.
		 */
		CustomTarget<Bitmap> skinTarget;
		View v;
		
		public ItemViewHolder(View v) {
			super(v);
			this.name = v.findViewById(R.id.textView);
			this.flatSkinView = v.findViewById(R.id.flatSkinView);
			this.text_view_downloads = v.findViewById(R.id.text_view_downloads);
			this.text_view_likes = v.findViewById(R.id.text_view_likes);
			this.card_view = v.findViewById(R.id.card_view);
			this.v = v;
		}
	}
	
	private void populateItemRows(ItemViewHolder viewHolder, int position) {
		viewHolder.name.setText(intentList.get(position).getTitle());
		viewHolder.text_view_likes.setText(prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
		// Likes show as the bare short count. Downloads get a separator character in front and the
		// localized times label after.
		viewHolder.text_view_downloads.setText(" \u318d" + prettyCount(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));
		// Only the listed color names change the card; any other value leaves its background as it
		// was.
		switch (intentList.get(position).getColor()) {
			case "dark_light":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_light));
				break;
			case "dark_deep":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_deep));
				break;
			case "hot_yellow":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_yellow));
				break;
			case "hot_red":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_red));
				break;
			case "hot_orange":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_orange));
				break;
			case "hot_pink":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_pink));
				break;
			case "hot_green":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_green));
				break;
			case "hot_blue":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_blue));
				break;
			case "hot_purple":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_purple));
				break;
			case "white_edit":
				viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.white_edit));
				break;
			default:
				break;
		}
		// Cancels the load started when this holder last showed another item, so a late bitmap
		// from that item cannot be drawn over this one.
		Glide.with(viewHolder.v.getContext()).clear(viewHolder.skinTarget);
		viewHolder.skinTarget = Glide.with(viewHolder.v.getContext()).asBitmap().load(intentList.get(position).getModel()).into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				viewHolder.flatSkinView.renderSkin(resource);
			}
			
			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
			}
		});
		// The listener captures the position at bind time and reads that item's fields from the
		// list when tapped.
		viewHolder.v.setOnClickListener(view -> {
			Intent intent = new Intent(activity, ActivitySkin.class);
			intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
			intent.putExtra("RECEIVED_DOWNLOAD_URL", intentList.get(position).getModel());
			intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
			intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
			intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
			intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
			intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
			intent.putExtra("RECEIVED_COLLECTION", collection);
			intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
			intent.putExtra("RECEIVED_COLOR", intentList.get(position).getColor());
			activity.startActivity(intent);
		});
	}
	
	/**
	 * Takes floor(log10) as the digit count minus one and groups it by threes. For 1500 the log
	 * gives 3, base 1, 1500 / 10^3 = 1.5, and the output is "1.5k". For 2,340,000 it gives 6, base
	 * 2, 2.34, and the output is "2.3M".
	 */
	public String prettyCount(Number number) {
		char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
		long numValue = number.longValue();
		int value = (int) Math.floor(Math.log10(numValue));
		int base = value / 3;
		// value >= 3 makes base at least 1, so the blank suffix at index 0 is never appended.
		if (value >= 3 && base < suffix.length) {
			return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
		} else {
			// Reached for values under 1000, for example 999 prints "999". Also reached for zero,
			// whose log is negative infinity cast to a large negative int, and for negatives,
			// whose log is NaN cast to 0.
			return new DecimalFormat("#,##0").format(numValue);
		}
	}
	
	private class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View view) {
			super(view);
		}
	}
	
	private void showLoadingView(LoadingViewHolder viewHolder, int position) {
	}
}
