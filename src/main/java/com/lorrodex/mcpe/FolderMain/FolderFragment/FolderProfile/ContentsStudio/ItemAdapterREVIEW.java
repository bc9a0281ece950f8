/*
 * Binds the fragment's list of ItemMaster entries to a RecyclerView with two row types. A null
 * entry is drawn as the item_loading row, and any other entry as a card_download card with title,
 * date, thumbnail and a localized type label. getItemViewType decides the type for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills cards through
 * populateItemRows. Tapping a card opens a DialogREVIEW and hands it the entry's fields in a
 * Bundle.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.DialogDOWNLOAD;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ItemAdapterDOWNLOADS;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapterREVIEW extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Activity activity;
    /**
     * Held as given, not copied, so the owner's later changes appear once it calls a notify
     * method.
     */
    private List<ItemMaster> intentList;
    int width;
    private DialogProgressLoading dialog_progress_loading;
    private FirebaseUser firebaseUser;
    /**
     * One Bundle serves the whole adapter and is refilled on every tap. Each dialog gets this same
     * instance, and all of its keys are rewritten before each show.
     */
    private Bundle bundle = new Bundle();
    private ItemAdapterDOWNLOADS.selectClickListener selectClickListener;
    /**
     * Forwarded to the dialog under the key isDownloadList; the review list fragment passes true.
     */
    private boolean isDownloadList;

    public void setOnClick(ItemAdapterDOWNLOADS.selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The current user is read once, when the adapter is built.
     */
    public ItemAdapterREVIEW(List<ItemMaster> intentList, Activity activity, boolean isDownloadList) {
        this.intentList = intentList;
        this.activity = activity;
        this.isDownloadList = isDownloadList;
        this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 0 gets a card; every other type gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View menuItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_download, parent, false);
            return new ItemViewHolder(menuItem);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return intentList == null ? 0 : intentList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // null entries stand for the loading row
        return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("SetTextI18n")
    private void populateItemRows(ItemViewHolder holder, int position) {

        holder.text_view_title.setText(intentList.get(position).getTitle());
        // The date text is what UTC_TIME.getSimpleDateCompareDeviceWithUTC returns for the entry's
        // performed date and this row's context.
        holder.text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(intentList.get(position).getPerformedDate(), holder.v.getContext()));
        Glide.with(holder.v.getContext()).load(intentList.get(position).getThumbnail()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.image_view);
        String contentType = intentList.get(position).getContentsType();
        // A null contents type throws NullPointerException in this switch. A value matching no
        // case leaves text_view_type as it was, which for a recycled holder is the previous row's
        // label.
        switch (contentType){
            case "MAP":
                holder.text_view_type.setText(activity.getString(R.string.map));
                break;
            case "SKIN":
                holder.text_view_type.setText(activity.getString(R.string.skin));
                break;
            case "SEED":
                holder.text_view_type.setText(activity.getString(R.string.seed));
                break;
            case "TEXTURE":
                holder.text_view_type.setText(activity.getString(R.string.texture));
                break;
            case "MOD":
                holder.text_view_type.setText(activity.getString(R.string.mod));
                break;
            case "GUIDE":
                holder.text_view_type.setText(activity.getString(R.string.guide));
                break;
        }

                // The listener reads intentList at the position bound here, at the moment of the
                // tap, not at the holder's current position.
                holder.v.setOnClickListener(v -> {
                     DialogREVIEW dialog = new DialogREVIEW(activity);
                     // The dialog cannot be dismissed by back press or an outside tap, and both of
                     // its callbacks are left empty below.
                     dialog.setCancelable(false);
             bundle.putString("title", intentList.get(position).getTitle());
                     bundle.putString("content-type", intentList.get(position).getContentsType());
                     bundle.putString("collection", intentList.get(position).getCollection());
                     bundle.putString("id", intentList.get(position).getId());
                     bundle.putString("thumbnail", intentList.get(position).getThumbnail());
                     bundle.putString("fileType", intentList.get(position).getType());
                     bundle.putBoolean("isDownloadList", isDownloadList);

                     dialog.setOnClick(new DialogDOWNLOAD.selectClickListener() {

                         @Override
                         public void onClick() {

                         }

                         @Override
                         public void onOpenContents() {

                         }
                     });
             dialog.setArguments(bundle);
             // activity must be a FragmentActivity for this cast to succeed.
             dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getTag());
                 });

    }


    public interface selectClickListener {
        void onClick(int position);
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View view) {
            super(view);

        }
    }

    /**
     * Nothing to bind; the loading row shows its layout as inflated.
     */
    private void showLoadingView(LoadingViewHolder holder, int position) {

    }

    /**
     * Looks up the card's views once per holder, so binding only sets their contents.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        View v;
        TextView text_view_title, text_view_type, text_view_date;
        ImageView image_view;

        public ItemViewHolder(@NonNull View v) {
            super(v);
            text_view_title = v.findViewById(R.id.text_view_title);
            image_view = v.findViewById(R.id.image_view);
            text_view_type = v.findViewById(R.id.text_view_type);
            text_view_date = v.findViewById(R.id.text_view_date);
            this.v = v;

        }
    }

}
