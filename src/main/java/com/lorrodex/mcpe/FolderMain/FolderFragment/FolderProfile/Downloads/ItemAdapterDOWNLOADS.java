/*
 * Shows the signed-in user's saved entries in a RecyclerView, picking one of three row layouts per
 * entry in getItemViewType and binding it in onBindViewHolder. A tap on a content row opens
 * DialogDOWNLOAD, filled from the shared bundle. The dialog calls back either to delete the
 * entry's Firestore document under USERS/<uid> and drop it from the list, or to open the detail
 * activity for its content type. The list passed in is held by reference, so removals made here
 * change the caller's list too. Deletes use the user who was signed in when the adapter was built.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderGuide.ActivityGUIDE;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderMod.ActivityMOD;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.FolderSeed.ActivitySEED;
import com.lorrodex.mcpe.FolderSkin.ActivitySkin;
import com.lorrodex.mcpe.FolderTexture.ActivityTEXTURE;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

import java.util.List;

/**
 * Adapter for the signed-in user's saved contents. userCollection names the subcollection of
 * USERS/<uid> the list shows (DOWNLOADS, LIKES, PURCHASED or UPLOAD_PUBLISH), and a row is removed
 * from that one. Skin rows get their own card with a rendered skin; all other content types share
 * one card. A null row is the loading placeholder shown while the next page arrives.
 */
public class ItemAdapterDOWNLOADS extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder reads them back: VIEW_TYPE_ITEM
     * for non-skin rows, VIEW_TYPE_LOADING for rows whose collection contains SKIN, and
     * VIEW_TYPE_PROGRESS for null rows.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_PROGRESS = 2;
    /**
     * The constructor stores this reference and does not copy the list, so it is the caller's own
     * list. The delete callbacks shrink it directly, and any null entry in it becomes a progress
     * row.
     */
    private List<ItemMaster> intentList;
    private ItemAdapterDOWNLOADS.selectClickListener selectClickListener;
    private DialogProgressLoading dialog_progress_loading;
    /**
     * Used for string and colour lookups and to start the detail activities. Showing the dialog
     * casts it to FragmentActivity, so it must be one.
     */
    private Activity activity;
    /**
     * Read once in the constructor. Each delete takes its uid, so deletes go to the account that
     * was signed in when the adapter was built.
     */
    private FirebaseUser firebaseUser;
    int width;
    /**
     * One Bundle is shared by every row. Each tap rewrites all eight keys before the bundle goes
     * to a new dialog as its arguments, so the dialog gets the values of the last tapped row.
     */
    private Bundle bundle = new Bundle();
    /**
     * True only when userCollection equals DOWNLOADS exactly, because the compare is
     * case-sensitive; it reaches the dialog under the key isDownloadList.
     */
    private boolean isDownloadList;
    private String userCollection;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface selectClickListener {
        void onClick(int position);

    }

    public void setOnClick(ItemAdapterDOWNLOADS.selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }


    public ItemAdapterDOWNLOADS(List<ItemMaster> intentList, Activity activity, String userCollection) {
        this.intentList = intentList;
        this.activity = activity;
        this.userCollection = userCollection;
        this.isDownloadList = userCollection.equals("DOWNLOADS");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: VIEW_TYPE_ITEM inflates card_download,
        // VIEW_TYPE_PROGRESS the loading row, and anything else inflates item_master_skin for skin
        // rows.
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_download, parent, false);
            return new ItemAdapterDOWNLOADS.ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            // This holder is anonymous, so it matches neither instanceof test in onBindViewHolder.
            // The placeholder row is never bound and shows item_loading as inflated.
            return new RecyclerView.ViewHolder(view) {};
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_skin, parent, false);
            // Skin rows use LoadingViewHolder, the holder that carries the FlatSkinView, and
            // showLoadingView binds them.
            return new ItemAdapterDOWNLOADS.LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The binder is chosen by the holder class that onCreateViewHolder created for the row's
        // view type.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, i);

        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, i);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null test comes first, so getCollection is never called on a placeholder. The check
        // uses contains, so any collection name with SKIN anywhere in it, SKIN or SKINS for
        // example, gets the skin card.
        if (intentList.get(position) == null) {
            return VIEW_TYPE_PROGRESS;
        } else if (intentList.get(position).getCollection().contains("SKIN")) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView text_view_title;
        ImageView image_view;
        TextView text_view_type;
        TextView text_view_date;

        View v;

        public ItemViewHolder(View v) {
            super(v);
            text_view_title = v.findViewById(R.id.text_view_title);
            image_view = v.findViewById(R.id.image_view);
            text_view_type = v.findViewById(R.id.text_view_type);
            text_view_date = v.findViewById(R.id.text_view_date);

            this.v = v;

        }
    }


    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CardView card_view;
        TextView text_view_downloads;
        TextView text_view_likes;
        FlatSkinView flat_skin_view;
        /**
         * Holds the Glide target of this holder's last skin load, so the next bind can clear it
         * before starting a new one.
         */
        CustomTarget<Bitmap> skinTarget;

        View v;

        /**
         * Binds to item_master_skin. card_view is recoloured for each row and v takes the tap.
         */
        public LoadingViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.textView);
            flat_skin_view = v.findViewById(R.id.flat_skin_view);
            text_view_downloads = v.findViewById(R.id.text_view_downloads);
            text_view_likes = v.findViewById(R.id.text_view_likes);
            card_view = v.findViewById(R.id.card_view);
            this.v = v;

        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        viewHolder.name.setText(intentList.get(position).getTitle());
        viewHolder.text_view_likes.setText(PrettyTexter.prettyCount(intentList.get(position).getLikes()));
        // Likes go through prettyCount and downloads through formatter. The downloads count then
        // gets a fixed leading character in front and the localized times word after it.
        viewHolder.text_view_downloads.setText(" \u318d" + PrettyTexter.formatter(intentList.get(position).getDownloads()) + " " + activity.getResources().getString(R.string.times));

        // Maps the stored colour name to a colour resource. A name that matches none of these
        // leaves the background untouched, so a recycled card keeps the colour of the row it last
        // showed.
        if (intentList.get(position).getColor().equals("white_edit")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.white_edit));
        } else if (intentList.get(position).getColor().equals("dark_deep")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_deep));
        } else if (intentList.get(position).getColor().equals("dark_light")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.dark_light));
        } else if (intentList.get(position).getColor().equals("hot_red")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_red));
        } else if (intentList.get(position).getColor().equals("hot_green")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_green));
        } else if (intentList.get(position).getColor().equals("hot_blue")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_blue));
        } else if (intentList.get(position).getColor().equals("hot_pink")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_pink));
        } else if (intentList.get(position).getColor().equals("hot_yellow")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_yellow));
        } else if (intentList.get(position).getColor().equals("hot_purple")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_purple));
        } else if (intentList.get(position).getColor().equals("hot_orange")) {
            viewHolder.card_view.setCardBackgroundColor(activity.getColor(R.color.hot_orange));
        }


        // Clearing the previous target first cancels any load still running for the row this
        // holder showed before. That load's bitmap then can't be rendered into the new row's skin
        // view.
        Glide.with(viewHolder.v.getContext()).clear(viewHolder.skinTarget);
        viewHolder.skinTarget = Glide.with(viewHolder.v.getContext())
                .asBitmap()
                .load(intentList.get(position).getModel())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        viewHolder.flat_skin_view.renderSkin(resource);
                    }

                    // Nothing happens when Glide clears the target, so the last rendered skin
                    // stays on the view until the next bitmap arrives.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }


                });


        // The listener captures position at bind time, not the holder's current adapter position.
        // After a delete, the following rows are rebound, so later taps read their shifted
        // positions.
        viewHolder.v.setOnClickListener(v -> {
            DialogDOWNLOAD dialog_download = new DialogDOWNLOAD();

            bundle.putString("title", intentList.get(position).getTitle());
            bundle.putString("content-type", intentList.get(position).getContentsType());
            bundle.putString("collection", intentList.get(position).getCollection());
            bundle.putString("id", intentList.get(position).getId());
            bundle.putString("thumbnail", intentList.get(position).getThumbnail());
            bundle.putString("fileType", intentList.get(position).getType());
            bundle.putBoolean("isDownloadList", isDownloadList);
            bundle.putString("userCollection", userCollection);

            dialog_download.setOnClick(new DialogDOWNLOAD.selectClickListener() {

                @Override
                public void onClick() {
                    // The entry is removed from the same subcollection the list was built from.
                    String COLLECTION = userCollection;
                    // The item is captured before the request because the list may change while
                    // the delete is in flight.
                    ItemMaster item = intentList.get(position);

                    // For example, with userCollection LIKES, collection MAP and id x1, the
                    // document deleted is USERS/<uid>/LIKES/MAP-x1.
                    FirebaseFirestore.getInstance()
                            .collection("USERS")
                            .document(firebaseUser.getUid())
                            .collection(COLLECTION)
                            .document(intentList.get(position).getCollection() + "-" + intentList.get(position).getId())
                            .delete()
                            .addOnSuccessListener(aVoid -> {
                                // The index is looked up again on success because earlier removals
                                // may have shifted this item. indexOf compares with equals and
                                // returns -1 if the item is already gone, and then the list is
                                // left as it is.
                                int index = intentList.indexOf(item);
                                if (index >= 0) {
                                    intentList.remove(index);
                                    notifyItemRemoved(index);
                                    // Rebinding from index onward refreshes the click handlers of
                                    // the rows that moved up, since their captured positions are
                                    // now one too high.
                                    notifyItemRangeChanged(index, intentList.size());
                                }
                                if (dialog_progress_loading != null) {
                                    dialog_progress_loading.setText(activity.getString(R.string.deleting));
                                }
                            });


                }

                @Override
                public void onOpenContents() {

                    // Skin cards open ActivitySkin. The model URL goes in RECEIVED_DOWNLOAD_URL
                    // along with the colour name, and no price, version or file size is passed.
                    Intent intent = new Intent(activity, ActivitySkin.class);
                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(position).getThumbnail());
                    intent.putExtra("RECEIVED_DOWNLOAD_URL", intentList.get(position).getModel());
                    intent.putExtra("RECEIVED_COLOR", intentList.get(position).getColor());
                    intent.putExtra("RECEIVED_KEY", intentList.get(position).getId());
                    intent.putExtra("RECEIVED_DATE", intentList.get(position).getDate());
                    intent.putExtra("RECEIVED_TITLE", intentList.get(position).getTitle());
                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(position).getDownloads());
                    intent.putExtra("RECEIVED_LIKES", intentList.get(position).getLikes());
                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(position).getCollection());
                    intent.putExtra("RECEIVED_USER_ID", intentList.get(position).getUploaderID());

                    activity.startActivity(intent);

                }
            });

            dialog_download.setArguments(bundle);
            // A fragment that has not been added yet returns null from getTag, so the dialog is
            // shown without a tag.
            dialog_download.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog_download.getTag());

        });
    }

    private void populateItemRows(ItemViewHolder holder, int i) {
        // A deleted entry shows only the "DELETED" title. Its date, image, type label and click
        // handler are cleared in this branch.
        if (intentList.get(i).isDeleted()) {
            holder.text_view_title.setText("DELETED");
            holder.text_view_date.setText("");
            // Clearing the ImageView cancels any thumbnail load still aimed at it and removes the
            // old image.
            Glide.with(holder.v.getContext()).clear(holder.image_view);
            holder.text_view_type.setText("");
            // The listener is cleared because a recycled holder would otherwise keep the tap
            // handler bound for its previous row.
            holder.v.setOnClickListener(null);
        } else {
            holder.text_view_title.setText(intentList.get(i).getTitle());
            // The date shown is the performed date, not the content's own date, formatted by
            // UTC_TIME with the view's context.
            holder.text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(intentList.get(i).getPerformedDate(), holder.v.getContext()));
            // Loading into the ImageView replaces any earlier Glide request on the same view, so a
            // recycled row doesn't show a late thumbnail from its previous row.
            Glide.with(holder.v.getContext())
                    .load(intentList.get(i).getThumbnail())
                    .into(holder.image_view);

            // The type label comes from the content type. A type not listed here, or none (an
            // upload whose content document lacks its fields), leaves the label text as it was.
            switch (String.valueOf(intentList.get(i).getContentsType())) {
                // String.valueOf turns a null content type into the text null, which matches no
                // case, so the switch does not throw on a missing type.
                case "MAP": {
                    holder.text_view_type.setText(activity.getString(R.string.map));
                    break;
                }
                case "MOD": {
                    holder.text_view_type.setText(activity.getString(R.string.mod));
                    break;
                }
                case "SEED": {
                    holder.text_view_type.setText(activity.getString(R.string.seed));
                    break;
                }
                case "TEXTURE": {
                    holder.text_view_type.setText(activity.getString(R.string.texture));
                    break;
                }
                case "SKIN": {
                    holder.text_view_type.setText(activity.getString(R.string.skin));
                    break;
                }
                case "GUIDE": {
                    holder.text_view_type.setText(activity.getString(R.string.guide));
                    break;
                }
            }

            // As with skin rows, the listener reads the position i captured at bind, which the
            // rebind after a delete keeps current.
            holder.v.setOnClickListener(v -> {

                    DialogDOWNLOAD dialog_download = new DialogDOWNLOAD();

                    bundle.putString("title", intentList.get(i).getTitle());
                    bundle.putString("content-type", intentList.get(i).getContentsType());
                    bundle.putString("collection", intentList.get(i).getCollection());
                    bundle.putString("id", intentList.get(i).getId());
                    bundle.putString("thumbnail", intentList.get(i).getThumbnail());
                    bundle.putString("fileType", intentList.get(i).getType());
                    bundle.putBoolean("isDownloadList", isDownloadList);
                    bundle.putString("userCollection", userCollection);

                    dialog_download.setOnClick(new DialogDOWNLOAD.selectClickListener() {

                        @Override
                        public void onClick() {
                            // Same rule as for skin rows: the list's own subcollection, and the key
                            // is collection, a dash and id.
                            String COLLECTION = userCollection;
                            // The item is captured before the request and found again with indexOf
                            // on success, as in the skin row's callback.
                            ItemMaster item = intentList.get(i);

                            FirebaseFirestore.getInstance()
                                    .collection("USERS")
                                    .document(firebaseUser.getUid())
                                    .collection(COLLECTION)
                                    .document(intentList.get(i).getCollection() + "-" + intentList.get(i).getId())
                                    .delete()
                                    .addOnSuccessListener(aVoid -> {
                                        int index = intentList.indexOf(item);
                                        if (index >= 0) {
                                            intentList.remove(index);
                                            notifyItemRemoved(index);
                                            notifyItemRangeChanged(index, intentList.size());
                                        }
                                        if (dialog_progress_loading != null) {
                                            dialog_progress_loading.setText(activity.getString(R.string.deleting));
                                        }
                                    });


                        }

                        @Override
                        public void onOpenContents() {

                            // Each content type opens its own detail activity. The extras differ
                            // by type: MAP, MOD and TEXTURE add their version, MOD its file
                            // type, SEED its seed value, and GUIDE its reads and difficulty.
                            // MAP, MOD, SEED and TEXTURE also add the file size. A type not
                            // listed here, or none, opens nothing.
                            switch (String.valueOf(intentList.get(i).getContentsType())) {
                                // A price extra is added for MAP, MOD, TEXTURE and GUIDE, but not
                                // for SEED or SKIN.
                                case "MAP": {
                                    Intent intent = new Intent(activity, ActivityMap.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(i).getDownloads());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    intent.putExtra("RECEIVED_VERSION", intentList.get(i).getVersion());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());
                                    intent.putExtra("RECEIVED_PRICE", intentList.get(i).getPrice());
                                    intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(i).getFileSize());
                                    activity.startActivity(intent);
                                    break;
                                }
                                case "MOD": {
                                    Intent intent = new Intent(activity, ActivityMOD.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(i).getDownloads());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    // RECEIVED_TYPE carries the file type, the same value the
                                    // dialog receives as fileType.
                                    intent.putExtra("RECEIVED_TYPE", intentList.get(i).getType());
                                    intent.putExtra("RECEIVED_VERSION", intentList.get(i).getVersion());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());
                                    intent.putExtra("RECEIVED_PRICE", intentList.get(i).getPrice());
                                    intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(i).getFileSize());
                                    activity.startActivity(intent);
                                    break;
                                }
                                case "SEED": {
                                    Intent intent = new Intent(activity, ActivitySEED.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(i).getDownloads());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    // SEED passes its seed value but no version or price.
                                    intent.putExtra("RECEIVED_SEED", intentList.get(i).getSeed());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());
                                    intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(i).getFileSize());
                                    activity.startActivity(intent);
                                    break;
                                }
                                case "TEXTURE": {
                                    Intent intent = new Intent(activity, ActivityTEXTURE.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(i).getDownloads());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    intent.putExtra("RECEIVED_VERSION", intentList.get(i).getVersion());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());
                                    intent.putExtra("RECEIVED_PRICE", intentList.get(i).getPrice());
                                    intent.putExtra("RECEIVED_FILE_SIZE", intentList.get(i).getFileSize());

                                    activity.startActivity(intent);
                                    break;
                                }
                                case "SKIN": {
                                    // Skin entries reached through this card open ActivitySkin
                                    // with the colour extra, as the skin card does.
                                    Intent intent = new Intent(activity, ActivitySkin.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_DOWNLOAD_URL", intentList.get(i).getModel());
                                    intent.putExtra("RECEIVED_COLOR", intentList.get(i).getColor());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_DOWNLOADS", intentList.get(i).getDownloads());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());

                                    activity.startActivity(intent);
                                    break;
                                }
                                // GUIDE passes reads and difficulty but no download count, version
                                // or file size.
                                case "GUIDE": {
                                    Intent intent = new Intent(activity, ActivityGUIDE.class);
                                    intent.putExtra("RECEIVED_THUMBNAIL", intentList.get(i).getThumbnail());
                                    intent.putExtra("RECEIVED_KEY", intentList.get(i).getId());
                                    intent.putExtra("RECEIVED_DATE", intentList.get(i).getDate());
                                    intent.putExtra("RECEIVED_TITLE", intentList.get(i).getTitle());
                                    intent.putExtra("RECEIVED_LIKES", intentList.get(i).getLikes());
                                    intent.putExtra("RECEIVED_READS", intentList.get(i).getReads());
                                    intent.putExtra("RECEIVED_DIFFICULTY", intentList.get(i).getDifficulty());
                                    intent.putExtra("RECEIVED_COLLECTION", intentList.get(i).getCollection());
                                    intent.putExtra("RECEIVED_USER_ID", intentList.get(i).getUploaderID());
                                    intent.putExtra("RECEIVED_PRICE", intentList.get(i).getPrice());

                                    activity.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });

                    // The dialog reads title, content type, collection, id, thumbnail, file type,
                    // the list flag and the list's subcollection from its arguments.
                    dialog_download.setArguments(bundle);
                    // Each tap creates a new dialog instance and shows it through the activity's
                    // support fragment manager.
                    dialog_download.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog_download.getTag());


            });

        }


    }

}
