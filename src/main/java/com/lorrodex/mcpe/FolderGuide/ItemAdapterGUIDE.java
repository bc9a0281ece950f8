/*
 * Adapter that shows guide items in a RecyclerView, drawing a null entry in the list as a loading
 * row instead of a card. Each card shows an image sized to the screen width, the title, like and
 * read counts, and a difficulty label. Tapping a card opens ActivityGUIDE with the item's fields
 * as extras. The list is held by reference, so the caller changes it and then calls the notify
 * methods.
 */
package com.lorrodex.mcpe.FolderGuide;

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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterGUIDE extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

	//View Types
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;

    private List<ItemGUIDE> intentList;
	private Display display;
	private Point point;
	private int width = 0;
	private Activity activity;
	private String collection;

	public ItemAdapterGUIDE(List<ItemGUIDE> intentList, Activity activity, String collection) {
		this.intentList = intentList;
		this.activity = activity;
		this.collection = collection;
	}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_ITEM) {
			
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_guide, parent, false);
			ImageView imageView = view.findViewById(R.id.imageView);

			//Initializing
			display = activity.getWindowManager().getDefaultDisplay();
			point = new Point();
			display.getSize(point);
			width = point.x;

			//Change Height
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 270 / 520);
			params.gravity = Gravity.CENTER; // Set gravity to center
			imageView.setLayoutParams(params);

			return new ItemViewHolder(view);
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

		return new LoadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof ItemViewHolder) {
			populateItemRows((ItemViewHolder) viewHolder, position);
		} else if (viewHolder instanceof LoadingViewHolder) {
			showLoadingView((LoadingViewHolder) viewHolder, position);
		}
    }

    @Override
    public int getItemCount() {
		// A null list counts as empty.
		return intentList == null ? 0 : intentList.size();
    }

	@Override
	public int getItemViewType(int position) {
		// A null entry marks the loading row that the fragment appends while fetching.
		return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}


    /**
     * Holds the card's views; v is the whole card, used as the click target and as the Glide
     * context.
     */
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
			text_view_version= v.findViewById(R.id.text_view_version);
			text_view_downloads= v.findViewById(R.id.text_view_downloads);
			text_view_likes= v.findViewById(R.id.text_view_likes);
			card_view_download= v.findViewById(R.id.card_view_download);
			this.v = v;
        }
    }

	private class LoadingViewHolder extends RecyclerView.ViewHolder {

		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}

    /**
     * Every field is read from intentList at the given position. The click handler uses the
     * position captured when the row was bound.
     */
    private void populateItemRows(ItemViewHolder viewHolder, final int position) {

        viewHolder.name.setText(intentList.get(position).getTitle());
		viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(intentList.get(position).getLikes()));
		// Reads are formatted with PrettyTexter.formatter and likes with PrettyTexter.prettyCount;
		// the reads text ends with the localized times string.
		viewHolder.text_view_downloads.setText(" \u318d"+PrettyTexter.formatter(intentList.get(position).getReads())+" "+activity.getResources().getString(R.string.times) );
	
		Glide.with(viewHolder.v.getContext()).load(intentList.get(position).getThumbnail()).into(viewHolder.image);
        // The tap passes the item's thumbnail, id, date, title, counts, difficulty, user and
        // price, plus the adapter's collection name.
        viewHolder.v.setOnClickListener(view -> {
			Intent myIntent =  new Intent(activity, ActivityGUIDE.class);

			myIntent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
			myIntent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
			myIntent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
			myIntent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
			myIntent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
			myIntent.putExtra("RECEIVED_READS", intentList.get(position).getReads());
			myIntent.putExtra("RECEIVED_DIFFICULTY", intentList.get(position).getDifficulty());
			myIntent.putExtra("RECEIVED_COLLECTION", collection);
			myIntent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
			myIntent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
			

			activity.startActivity(myIntent);
        });
		
	// Difficulty 1 to 5 picks a label and that many symbols; any other value leaves the text as it
	// was.
	switch(intentList.get(position).getDifficulty())
	{
		case 1:
		viewHolder.text_view_version.setText(activity.getResources().getString(R.string.beginner)+" (\u2605)");
		break;
		case 2:
		viewHolder.text_view_version.setText(activity.getResources().getString(R.string.basic)+" (\u2605\u2605)" );
		break;
		case 3:
		viewHolder.text_view_version.setText(activity.getResources().getString(R.string.intermeidate) +" (\u2605\u2605\u2605)" );
		break;
		case 4:
		viewHolder.text_view_version.setText(activity.getResources().getString(R.string.advanced)+" (\u2605\u2605\u2605\u2605)" );
		break;
		case 5:
		viewHolder.text_view_version.setText(activity.getResources().getString(R.string.master)+" (\u2605\u2605\u2605\u2605\u2605)" );
		break;
	}
    }


	/**
	 * Nothing is bound, so the loading row looks the same wherever it appears.
	 */
	private void showLoadingView(LoadingViewHolder viewHolder, int position) {
		// The loading layout needs no binding
		
	}


}
