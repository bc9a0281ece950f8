/*
 * Binds a list of map items to a RecyclerView, using three row kinds: free items, paid items and
 * loading placeholders. The kind of each row depends only on its entry: a null entry is a loading
 * row, and a non-zero price makes a premium row. Item rows get a full-width thumbnail and labels
 * for title, version, likes, downloads and, on paid rows, price. Each item row has two click
 * targets: tapping the row opens ActivityMap with the item's fields as extras, and tapping the
 * download card opens the download sheet with the adapter's collection.
 */
package com.lorrodex.mcpe.FolderMap.Activity;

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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterMAP extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries may be null; each null entry becomes a loading row rather than an item.
     */
    private List<ItemMAP> intentList;
    private Activity activity;
    private String collection;
    /**
     * display, point and width are recomputed each time an item holder is created, and bundle is
     * replaced on every download tap.
     */
    private Display display;
    private Point point;
    private int width = 0;
    private Bundle bundle;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_PREMIUM = 2;

    /**
     * The activity must also be a FragmentActivity, because the download tap casts it to get the
     * fragment manager.
     */
    public ItemAdapterMAP(List<ItemMAP> intentList, Activity activity, String collection) {
        this.intentList = intentList;
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than loading gets an item holder, and only that holder gets the thumbnail
        // sizing.
        if (viewType != VIEW_TYPE_LOADING) {
            View v;
            // The layout choice follows the row's own view type: a paid row gets the premium card.
            if (viewType == VIEW_TYPE_PREMIUM) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contents_premium, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contents, parent, false);
            }
            ItemViewHolder vh = new ItemViewHolder(v);

            ImageView imageView = vh.v.findViewById(R.id.imageView);

            // The thumbnail spans the display width with a 270:520 height in integer math; a
            // 1080-pixel width gives 1080*270/520 = 560 pixels high.
            display = activity.getWindowManager().getDefaultDisplay();
            point = new Point();
            display.getSize(point);
            width = point.x;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (width * 270/520));
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);

            viewHolder = vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Free and premium rows share the same binding; paid rows differ only in the extra price
        // label.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
            case VIEW_TYPE_PREMIUM:
                populateItemRows((ItemViewHolder) holder, position);

                break;
            case VIEW_TYPE_LOADING:
                showLoadingView((LoadingViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of failing.
        return intentList == null ? 0 : intentList.size();
    }

    @Override public int getItemViewType(int position) {
        // An entry with price 50 gives VIEW_TYPE_PREMIUM, price 0 gives VIEW_TYPE_ITEM, and a null
        // entry gives VIEW_TYPE_LOADING before its price is read.
        return intentList.get(position) == null ? VIEW_TYPE_LOADING : intentList.get(position).getPrice() != 0 ? VIEW_TYPE_PREMIUM : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, text_view_version, text_view_downloads, text_view_likes, text_view_price;
        ImageView image;
        CardView card_view_download;
        View v;

        public ItemViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.textView);
            image = (ImageView) v.findViewById(R.id.imageView);
            text_view_version = (TextView) v.findViewById(R.id.text_view_version);
            text_view_downloads = (TextView) v.findViewById(R.id.text_view_downloads);
            text_view_likes = (TextView) v.findViewById(R.id.text_view_likes);
            card_view_download = (CardView) v.findViewById(R.id.card_view_download);
            // Only the premium card has a price view; a free row's text_view_price stays null.
            text_view_price = (TextView) v.findViewById(R.id.text_view_price);

            this.v = v;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The click lambdas below capture the position from bind time and read intentList at tap time.
     */
    private void populateItemRows(ItemViewHolder viewHolder, final int position) {
        viewHolder.name.setText(intentList.get(position).getTitle());
        String downloadText = intentList.get(position).getVersion() + " +";
        viewHolder.text_view_version.setText(downloadText);
        viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(intentList.get(position).getLikes()));
        // Same download label format as ActivityMap, with a leading space added.
        viewHolder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(intentList.get(position).getDownloads()) + " " + activity.getResources().getString(R.string.times));
        // A paid row was built from the premium card, so text_view_price is there.
        if (intentList.get(position).getPrice() != 0) {
            viewHolder.text_view_price.setText(intentList.get(position).getPrice() + "");
        }
        Glide.with(viewHolder.v.getContext()).load(intentList.get(position).getThumbnail()).into(viewHolder.image);

        // Opens the same non-cancelable download sheet as ActivityMap, but with CATEGORY fixed to
        // "MAP".
        viewHolder.card_view_download.setOnClickListener(view -> {
            BottomSheetDialogFragment bottomDialog = new DialogDownloadContents(activity);
            bottomDialog.setCancelable(false);
            bundle = new Bundle();
            bundle.putString("CATEGORY", "MAP");
            bundle.putString("thumbnail", intentList.get(position).getThumbnail());
            bundle.putString("title", intentList.get(position).getTitle());
            bundle.putInt("price", intentList.get(position).getPrice());
            bundle.putLong("fileSize", intentList.get(position).getFileSize());
            bundle.putString("user", intentList.get(position).getUser());
            bundle.putString("collection", collection);
            bundle.putString("contentsID", intentList.get(position).getId());
            bottomDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), bottomDialog.getTag());
            bottomDialog.setArguments(bundle);
        });

        // The row tap launches ActivityMap with RECEIVED_* extras; collection comes from the
        // adapter, not from the item.
        viewHolder.v.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ActivityMap.class);
            intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
            intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
            intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
            intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
            intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
            intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
            intent.putExtra("RECEIVED_COLLECTION", collection);
            intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
            intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
            intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
            intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());

            activity.startActivity(intent);
        });
    }
    /**
     * Loading rows need no data, so the inflated loading layout is shown as it is.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {}
}
