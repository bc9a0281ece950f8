/*
 * Binds a list of ItemTEXTURE entries to RecyclerView rows, where a null entry shows a loading row
 * instead of a content card. Each card shows the title, the version, likes, the download count and
 * a thumbnail loaded with Glide. Tapping the card opens ActivityTEXTURE with the item's fields as
 * intent extras. Tapping the download card opens a DialogDownloadContents bottom sheet with those
 * fields in a Bundle. The collection given to the constructor is added to both.
 */
package com.lorrodex.mcpe.FolderTexture;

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

public class ItemAdapterTEXTURE extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType picks between these two values: a null list entry means a loading row, and
     * any other entry means a content card.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Screen width in pixels, read again each time a card view is created.
     */
    private int width = 0;
    private String collection;
    private List<ItemTEXTURE> intentList;
    private Activity activity;
    private Display display;
    private Point point;

    private Bundle bundle;

    public ItemAdapterTEXTURE(List<ItemTEXTURE> intentList, Activity activity, String collection) {
        this.intentList = intentList;
        this.activity = activity;
        this.collection = collection;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contents, parent, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // The image fills the display width, and its height keeps a 520:270 ratio. For
            // example, a width of 1080 gives 1080 * 270 / 520 = 560, after integer division.
            // Multiplying before dividing avoids losing precision early.
            display = activity.getWindowManager().getDefaultDisplay(); point = new Point(); display.getSize(point);  width = point.x;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 270 / 520);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            return new ItemViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewHolder, position);
        }
    }

    public int getItemCount() {
        // A null list reports zero rows, so no binding or view-type lookup happens.
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so the list is non-null here.
        return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView text_view_version, text_view_downloads, text_view_likes;
        ImageView image;
        CardView card_view_download;
        View v;

        ItemViewHolder(View v) {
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

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void populateItemRows(final ItemViewHolder viewHolder, final int position) {
        viewHolder.name.setText(intentList.get(position).getTitle());
        viewHolder.text_view_version.setText(intentList.get(position).getVersion() + " +");
        // Likes and downloads go through Integer.valueOf before PrettyTexter formats them.
        // Downloads also get a leading space and separator character, and the localized "times"
        // word after the number.
        viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(Integer.valueOf(intentList.get(position).getLikes())));

        viewHolder.text_view_downloads.setText(" \u318d" +
                PrettyTexter.formatter(Integer.valueOf(intentList.get(position).getDownloads())) + " " + activity.getResources().getString(R.string.times));

        // Glide loads the thumbnail into this row's image, using the card's context.
        Glide.with(viewHolder.v
                .getContext()).load(intentList.get(position).getThumbnail()).into(viewHolder.image);

        // The position is captured when the row is bound, and the click handler reads the list at
        // that position when it runs.
        viewHolder.card_view_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment addPhotoBottomDialogFragment =
                        new DialogDownloadContents(activity);
                // With cancelable off, the sheet does not close when the user taps outside it or
                // presses back.
                addPhotoBottomDialogFragment.setCancelable(false);
                bundle = new Bundle();
                // The dialog reads these keys from its arguments; "CATEGORY" marks this as texture
                // content.
                bundle.putString("CATEGORY", "TEXTURE");
                bundle.putString("thumbnail", intentList.get(position).getThumbnail());
                bundle.putString("title", intentList.get(position).getTitle());
                bundle.putString("collection", collection);
                bundle.putLong("fileSize", intentList.get(position).getFileSize());
                bundle.putString("user", intentList.get(position).getUser());
                bundle.putString("contentsID", intentList.get(position).getId());
                bundle.putInt("price", intentList.get(position).getPrice());

                addPhotoBottomDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(),
                        addPhotoBottomDialogFragment.getTag());
                addPhotoBottomDialogFragment.setArguments(bundle);
            }
        });

        // Tapping anywhere on the card opens the detail screen, with each item field passed under
        // a RECEIVED_ key.
        viewHolder.v.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ActivityTEXTURE.class);
            intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
            intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
            intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
            intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
            intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
            intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
            intent.putExtra("RECEIVED_COLLECTION", collection);
            intent.putExtra("RECEIVED_PRICE", intentList.get(position).getPrice());
            intent.putExtra("RECEIVED_VERSION", intentList.get(position).getVersion());
            intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUser());
            intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(position).getFileSize());
            activity.startActivity(intent);
        });
    }

    /**
     * Nothing is bound to loading rows; the inflated item_loading layout is shown as it is.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }
}
