/*
 * Binds a list of ItemMaster entries to a RecyclerView and picks one of two card layouts per row
 * from its contents type. Rows whose type is "SKIN" get the item_master_skin layout and a
 * LoadingViewHolder, and every other row gets card_master and an ItemViewHolder. onBindViewHolder
 * dispatches on the holder's class to showLoadingView or populateItemRows. Both fill in the title
 * and the like and download counts, load the row's image with Glide and set a click listener. A
 * click on the row whose id equals originalContentsID only shows a toast; any other click opens
 * the detail activity for the row's type, with its fields as RECEIVED_* extras.
 */
package com.lorrodex.mcpe.FolderPublic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderMod.ActivityMOD;
import com.lorrodex.mcpe.FolderSeed.ActivitySEED;
import com.lorrodex.mcpe.FolderSkin.ActivitySkin;
import com.lorrodex.mcpe.FolderTexture.ActivityTEXTURE;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.R;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

import java.util.List;

public class ItemAdapterMaster extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int width;
    //Setup Private Variables
    private String originalContentsID;
    /**
     * Used as the context for resources, colors and toasts, and as the activity that starts each
     * detail screen.
     */
    private Activity activity;
    /**
     * Held by reference rather than copied, so the caller's later changes show up once the adapter
     * is notified; getItemCount treats null as an empty list.
     */
    private List<ItemMaster> intentList;
    /**
     * The two values returned by getItemViewType; despite its name, VIEW_TYPE_LOADING marks skin
     * rows.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    /**
     * originalContentsID is only compared with a row's id when that row is clicked; a match shows
     * a toast instead of opening an activity.
     */
    public ItemAdapterMaster(List<ItemMaster> intentList, Activity activity, String originalContentsID) {
        this.intentList = intentList;
        this.activity = activity;
        this.originalContentsID = originalContentsID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Non-skin rows get the full card with an image view and a version text view.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_master, parent, false);
            return new ItemViewHolder(v);
        }

        // Reached for VIEW_TYPE_LOADING, which getItemViewType returns only for "SKIN" rows.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_skin, parent, false);
        return new LoadingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class mirrors the view type chosen in onCreateViewHolder, so each holder
        // reaches the matching fill method.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, so getItemViewType is never asked for a position in it.
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive: "SKIN" goes to the skin layout, while "skin" or
        // "Skin" would get the ordinary item card.
        return (intentList.get(position).getContentsType().equals("SKIN") ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    /**
     * Caches the views of card_master once per holder so binding does not look them up again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, text_view_version, text_view_downloads, text_view_likes;
        ImageView image;
        View v;

        public ItemViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.textView);
            image = (ImageView) v.findViewById(R.id.imageView);
            text_view_version = (TextView) v.findViewById(R.id.text_view_version);
            text_view_downloads = (TextView) v.findViewById(R.id.text_view_downloads);
            text_view_likes = (TextView) v.findViewById(R.id.text_view_likes);
            this.v = v;

        }
    }

    /**
     * skinTarget starts null and then holds the Glide target of the holder's latest skin request,
     * so the next bind can cancel it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView name, text_view_downloads, text_view_likes;
        FlatSkinView flat_skin_view;
        CardView card_view;
        CustomTarget<Bitmap> skinTarget;
        View v;

        public LoadingViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.textView);
            flat_skin_view = (FlatSkinView) v.findViewById(R.id.flat_skin_view);
            text_view_downloads = (TextView) v.findViewById(R.id.text_view_downloads);
            text_view_likes = (TextView) v.findViewById(R.id.text_view_likes);
            card_view = (CardView) v.findViewById(R.id.card_view);


            this.v = v;
        }
    }

    /**
     * Fills a skin card and renders the skin from the row's model rather than from its thumbnail.
     */
    private void showLoadingView(final LoadingViewHolder viewHolder, final int position) {
        viewHolder.name.setText(intentList.get(position).getTitle() );
        // The raw like count is passed through Integer.valueOf and then shortened for display by
        // PrettyTexter.prettyCount.
        viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
        viewHolder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));


        // Maps the row's color name to a color resource; a name with no match leaves the card's
        // background as it was, which on a recycled holder is the color from its last row.
        if(intentList.get(position).getColor().equals("white_edit"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.white_edit));
        else if(intentList.get(position).getColor().equals("dark_deep"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_deep));
        else if(intentList.get(position).getColor().equals("dark_light"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_light));
        else if(intentList.get(position).getColor().equals("hot_red"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_red));
        else if(intentList.get(position).getColor().equals("hot_green"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_green));
        else if(intentList.get(position).getColor().equals("hot_blue"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_blue));
        else if(intentList.get(position).getColor().equals("hot_pink"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_pink));
        else if(intentList.get(position).getColor().equals("hot_yellow"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_yellow));
        else if(intentList.get(position).getColor().equals("hot_purple"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_purple));
        else if(intentList.get(position).getColor().equals("hot_orange"))
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.system_orange));

        // Cancels any skin load still pending from this holder's last bind, so a slow bitmap for
        // an earlier row cannot be drawn into this reused card.
        Glide.with(viewHolder.v.getContext()).clear(viewHolder.skinTarget);
        // The model is fetched as a Bitmap because FlatSkinView renders a skin from a bitmap; the
        // same value is later passed to ActivitySkin as RECEIVED_DOWNLOAD_URL.
        viewHolder.skinTarget = Glide.with(viewHolder.v.getContext()).asBitmap().load(intentList.get(position).getModel()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Runs on the main thread once Glide has decoded the bitmap.
                viewHolder.flat_skin_view.renderSkin(resource);
            }

            // Nothing is cleared here, so the skin view keeps its last rendered skin until the
            // next load replaces it.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        // The lambda captures the position given at bind time and reads the list again when the
        // click happens.
        viewHolder.v.setOnClickListener(view -> {
            // String equality with the stored id; a click on the same content only shows a toast.
            if(intentList.get(position).getId().equals(originalContentsID)) {
                Toast.makeText(activity, R.string.this_is_same_content, Toast.LENGTH_SHORT).show();
            } else {
                // Skins always open ActivitySkin; unlike the other types they send
                // RECEIVED_DOWNLOAD_URL and RECEIVED_COLOR and no version, file size or price.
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
                intent.putExtra("RECEIVED_COLOR", intentList.get(position).getColor());
                activity.startActivity(intent);
            }

        });

    }

    /**
     * Fills an ordinary card with the same title and count formatting as showLoadingView, plus a
     * thumbnail image.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        //Set Item Data to its Space
        holder.name.setText(intentList.get(position).getTitle());
        holder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));
        holder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));
        // DiskCacheStrategy.NONE keeps thumbnails out of Glide's disk cache, so each one is
        // fetched again unless Glide's memory cache still holds it.
        Glide.with(holder.v.getContext()).load(intentList.get(position).getThumbnail()).override(0, 0).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);


        // Like the skin listener, this one uses the bind-time position and checks
        // originalContentsID before it navigates anywhere.
        holder.v.setOnClickListener(v -> {
            if(intentList.get(position).getId().equals(originalContentsID)) {
                Toast.makeText(activity, R.string.this_is_same_content, Toast.LENGTH_SHORT).show();
            } else {
                // Only TEXTURE, MOD, MAP and SEED open a screen; there is no default branch, so a
                // click on any other type does nothing.
                switch (intentList.get(position).getContentsType()) {
                    case "TEXTURE": {
                        Intent intent = new Intent(activity, ActivityTEXTURE.class);
                        intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
                        intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
                        intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
                        intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
                        intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
                        intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
                        intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
                        intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
                        intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
                        intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
                        intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
                        activity.startActivity(intent);
                        break;
                    }
                    // Same extras as TEXTURE plus RECEIVED_TYPE, taken from the row's getType().
                    case "MOD": {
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
                        intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
                        intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
                        intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
                        activity.startActivity(intent);
                        break;
                    }
                    // Carries exactly the TEXTURE extras, but targets ActivityMap.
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
                        intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
                        intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
                        intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
                        activity.startActivity(intent);
                        break;
                    }
                    // Adds RECEIVED_SEED and is the one branch here that sends no RECEIVED_PRICE.
                    case "SEED": {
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
                        intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());
                        intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
                        activity.startActivity(intent);
                        break;
                    }
                }
            }


        });
    }
}
