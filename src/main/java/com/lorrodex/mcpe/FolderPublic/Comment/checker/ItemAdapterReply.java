/*
 * Binds a list of reply items into rows of a nested list, all using a single layout. Each bind
 * sets the comment text and the converted date. It then shows the author's name and image and the
 * "@" name of the user being replied to. These come from values cached on the item when present;
 * otherwise an asynchronous profile lookup runs and writes its result back into the item, so later
 * binds skip the lookup. isBoundTo keeps late lookup results from landing on a holder that has
 * since been recycled for another item.
 */
package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ItemAdapterReply extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held as passed in, so changes the caller makes to this list are what the adapter binds.
     */
    List<ItemReply> itemReplyArrayList;
    private Context context;

    private PopupMenu popupMenu;

    private FirebaseFirestore db;
    private String contentsID, collection;

    public ItemAdapterReply(List<ItemReply> itemReplies,
                            Context context,
                            String collection,
                            String contentsID)
    {
        // loadReplies checks this for non-null before starting any profile lookup.
        db = FirebaseFirestore.getInstance();
        this.itemReplyArrayList = itemReplies;
        this.context = context;
        this.collection = collection;
        this.contentsID = contentsID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
            // Every row uses layout_item_reply, whatever viewType is.
            View ReplyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_reply, parent, false);
            return new ReplyViewHolder(ReplyView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

            if (holder instanceof ReplyViewHolder)
            {
                loadReplies(((ReplyViewHolder) holder), position);
            }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever reads it.
        return (itemReplyArrayList == null) ? 0 : itemReplyArrayList.size();
    }


    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder
    {
        View holderView;
        public TextView text_view_comment, text_view_date, text_view_name, text_view_reply_user_to_whom_name;
        private CircleImageView circle_image_view;
        private CircularProgressIndicator circular_progress_indicator;
        private ImageView image_view_more;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            holderView = itemView;
            text_view_reply_user_to_whom_name = holderView.findViewById(R.id.text_view_reply_user_to_whom_name);
            text_view_comment = holderView.findViewById(R.id.text_view_comment);
            text_view_date = holderView.findViewById(R.id.text_view_date);
            text_view_name = holderView.findViewById(R.id.text_view_name);
            circle_image_view = holderView.findViewById(R.id.circle_image_view);
            image_view_more = holderView.findViewById(R.id.image_view_more);
            circular_progress_indicator = holderView.findViewById(R.id.circular_progress_indicator);
        }
    }

    /**
     * Reads everything from the item at position at bind time. Name lookups capture the item
     * object rather than the index, because the index can point to another item by the time the
     * lookup returns.
     */
    private void loadReplies(ReplyViewHolder holder, int position)
    {
        holder.text_view_comment.setText(itemReplyArrayList.get(position).getUserComment());
        // The stored date string and the row's context are passed to UTC_TIME, which produces the
        // text shown.
        holder.text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(itemReplyArrayList.get(position).getDate(),
                holder.holderView.getContext()));

        holder.image_view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });

        // User name and profile image
        String userID = itemReplyArrayList.get(position).getUserID();
        if (userID != null && !userID.isBlank() && db != null)
        {
            // Both name and image URL must already be cached; if only one is, the lookup runs
            // again and overwrites both.
            if (itemReplyArrayList.get(position).getUserName() != null && itemReplyArrayList.get(position).getUserProfileImageURL() != null)
            {
                Glide.with(holder.itemView.getContext()).load(itemReplyArrayList.get(position).getUserProfileImageURL()).into(holder.circle_image_view);
                // The name is shown as the user name, two spaces, then the id in brackets, e.g.
                // name "A" with id "u1" gives "A  (u1)".
                holder.text_view_name.setText(itemReplyArrayList.get(position).getUserName() + "  (" + userID + ")");
            }
            else
            {
                // The lookup finishes asynchronously, so the holder may be bound to another
                // position by then; the result is cached into the captured item and shown only if
                // the holder still displays that item.
                ItemReply item = itemReplyArrayList.get(position);
                // A new lookup starts on each bind that finds no cached profile, so binding the
                // same uncached item twice starts two lookups.
                UserProfileGetterModule userProfileGetterModule = new UserProfileGetterModule(userID);
                userProfileGetterModule.setOnListener(new UserProfileGetterModule.SetOnListener() {
                    @Override
                    public void onSuccess(String userProfileImageURL, String userName) {
                        // Nothing is done once the screen is destroyed. Views are updated only
                        // while the holder still displays this item.
                        if (!(context instanceof Activity && ((Activity) context).isDestroyed()))
                        {
                            item.setUserName(userName);
                            item.setUserProfileImageURL(userProfileImageURL);

                            // The item is cached even when this check fails, so a later bind of
                            // that item uses the cache and does no lookup.
                            if (isBoundTo(holder, item))
                            {
                                Glide.with(holder.itemView.getContext()).load(userProfileImageURL).into(holder.circle_image_view);
                                holder.text_view_name.setText(userName + "  (" + userID + ")");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e)
                    {

                    }
                });

                userProfileGetterModule.getUserProfileInfo();
            }
        }
        
        String toWhomUserID = itemReplyArrayList.get(position).getToWhomUserID();
        // Cleared first so that a recycled holder does not keep the previous item's "@" name while
        // a lookup is pending or when there is no target.
        holder.text_view_reply_user_to_whom_name.setText("");
        if (toWhomUserID != null && !toWhomUserID.isBlank() && db != null)
        {
            if (itemReplyArrayList.get(position).getUserToWhomName() != null)
            {
                holder.text_view_reply_user_to_whom_name.setText("@" + itemReplyArrayList.get(position).getUserToWhomName());
            }
            else
            {
                ItemReply toWhomItem = itemReplyArrayList.get(position);
                UserProfileGetterModule userProfileGetterModule = new UserProfileGetterModule(toWhomUserID);
                userProfileGetterModule.setOnListener(new UserProfileGetterModule.SetOnListener() {
                    @Override
                    public void onSuccess(String userProfileImageURL, String userName) {
                        // Unlike the author lookup, this one checks only that the row still has a
                        // context. It does not check whether the activity is destroyed before
                        // caching the name.
                        if (holder.itemView.getContext() != null)
                        {
                            toWhomItem.setUserToWhomName(userName);
                            if (isBoundTo(holder, toWhomItem))
                            {
                                // The target's name is prefixed with "@", e.g. "B" becomes "@B".
                                holder.text_view_reply_user_to_whom_name.setText("@" + userName);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e)
                    {

                    }
                });

                userProfileGetterModule.getUserProfileInfo();
            }
        }
    }

    private boolean isBoundTo(ReplyViewHolder holder, ItemReply item)
    {
        // getAdapterPosition gives NO_POSITION while the holder is not bound to an adapter
        // position. The size check covers a list that has shrunk since. The comparison is by
        // reference, so an equal but different item object does not match. For example, a holder
        // that started a lookup at index 3 and is now bound at 7 gets get(7), which is not the
        // captured item, so the result is false.
        int current = holder.getAdapterPosition();
        return current != RecyclerView.NO_POSITION && current < itemReplyArrayList.size()
                && itemReplyArrayList.get(current) == item;
    }
}
