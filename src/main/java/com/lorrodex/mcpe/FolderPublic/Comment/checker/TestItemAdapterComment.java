package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderPublic.Comment.DialogREPORT_COMMENT;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds comment rows (CommentViewHolder) with their replies in a nested list (ItemAdapterReply).
 * The adapter keeps its own list, which its callers mirror: a page is handed over with setItems
 * and then announced at its insert position with addItemsPos, a posted comment goes to the front
 * with addItem, and a null entry at the end is the loading row.
 */
public class TestItemAdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns 1 for a null entry and 0 for a comment.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * A null entry is the loading row; every other entry is a comment.
     */
    private final List<ItemCommentTest> itemCommentTestList = new ArrayList<>();
    /**
     * Size of the page last handed over with setItems, announced by addItemsPos.
     */
    private int newItemsCount = 0;
    /**
     * Used for the destroyed check and to open the report dialog, which needs a FragmentActivity.
     */
    private final Context context;
    private final String collection, contentsID;
    /**
     * True on the full comment screen, where a comment can be answered; the inline list on a
     * detail screen shows no reply button.
     */
    private final boolean isCommentActivity;
    /**
     * Null until setOnClick; taps on reply are ignored until then.
     */
    private selectClickListener selectClickListener;

    public interface selectClickListener {
        /**
         * userID and userName are the commenter being answered, position the comment's index and
         * replyID the comment's document id.
         */
        void onClick(String userID, String userName, int position, String replyID);
    }

    public void setOnClick(selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    /**
     * context should be the hosting activity: reports open only from a FragmentActivity, and
     * lookups stop updating views once an Activity is destroyed.
     */
    public TestItemAdapterComment(Context context, String collection, String contentsID, boolean isCommentActivity) {
        this.context = context;
        this.collection = collection;
        this.contentsID = contentsID;
        this.isCommentActivity = isCommentActivity;
    }

    /**
     * Appends a page after the items already held. On an attached adapter follow it with
     * addItemsPos so the list learns where the page went.
     */
    public void setItems(List<ItemCommentTest> items) {
        // items must not be null. Two calls before addItemsPos announce only the last page's size,
        // so the list's count no longer matches.
        newItemsCount = items.size();
        // A loading row still at the end would sit before this page, so remove it first.
        itemCommentTestList.addAll(items);
    }

    /**
     * Announces the page from setItems as inserted at position.
     */
    public void addItemsPos(int position) {
        // position is the size before setItems; for example 20 held plus a page of 10 is announced
        // as 10 inserted at 20.
        notifyItemRangeInserted(position, newItemsCount);
    }

    /**
     * A newly posted comment goes to the front, matching the newest-first order.
     */
    public void addItem(ItemCommentTest itemCommentTest) {
        // Every other comment moves down one index, so positions taken earlier are off by one.
        itemCommentTestList.add(0, itemCommentTest);
        notifyItemInserted(0);
    }

    /**
     * Rebinds the comment at position, e.g. after a reply was added to it.
     */
    public void updateItems(int position) {
        notifyItemChanged(position);
    }

    public void addLoadingItem() {
        // Add it only once: removeLoadingItem takes away only a null in the last place.
        itemCommentTestList.add(null);
        notifyItemInserted(itemCommentTestList.size() - 1);
    }

    /**
     * Removes the loading row only when it is the last entry.
     */
    public void removeLoadingItem() {
        // On an empty list last is -1, which the check skips.
        int last = itemCommentTestList.size() - 1;
        if (last >= 0 && itemCommentTestList.get(last) == null) {
            itemCommentTestList.remove(last);
            notifyItemRemoved(last);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other viewType gets the loading row.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (holder instanceof CommentViewHolder) {
            populateItemRows((CommentViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so get stays in range.
        return itemCommentTestList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return itemCommentTestList.size();
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows are recycled across comments, so reply list, reply button and spinner are set again on
     * every bind.
     */
    private void populateItemRows(CommentViewHolder holder, int position) {
        ItemCommentTest item = itemCommentTestList.get(position);
        holder.text_view_comment.setText(item.getUserComment());
        holder.text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(item.getDate(), holder.holderView.getContext()));

        // A new menu on every bind, tied to this item, so a recycled row never reports another
        // comment.
        PopupMenu popupMenu = getPopupMenu(holder, item);
        holder.image_view_more.setOnClickListener(v -> popupMenu.show());

        // Replies are shown in a nested list under the comment.
        List<ItemReply> replies = item.getMoreCommentList();
        if (replies != null && !replies.isEmpty()) {
            holder.relative_layout.setVisibility(View.VISIBLE);
            holder.recycler_view_more_comments.setLayoutManager(new LinearLayoutManager(holder.holderView.getContext()));
            // A new nested adapter over the item's own list, so changes to that list show on the
            // next bind.
            holder.recycler_view_more_comments.setAdapter(new ItemAdapterReply(replies, holder.holderView.getContext(), collection, contentsID));
        } else {
            holder.relative_layout.setVisibility(View.GONE);
            // Dropping the adapter keeps a recycled row from showing the previous comment's
            // replies.
            holder.recycler_view_more_comments.setAdapter(null);
        }

        holder.text_view_reply.setVisibility(isCommentActivity ? View.VISIBLE : View.GONE);
        // The old listener goes first; showUser sets a new one only once the name is known.
        holder.text_view_reply.setOnClickListener(null);

        String userID = item.getUserID();
        // Without a user id there is nothing to look up, and the reply button stays without a
        // listener.
        if (userID == null || userID.isBlank()) {
            holder.circular_progress_indicator.setVisibility(View.GONE);
            return;
        }
        // The name and image are cached into the item, so later binds of it skip the lookup.
        if (item.getUserName() != null && item.getUserProfileImageURL() != null) {
            showUser(holder, item, position, item.getUserProfileImageURL(), item.getUserName());
        } else {
            holder.circular_progress_indicator.setVisibility(View.VISIBLE);
            // Each bind without a cached name starts its own lookup.
            UserProfileGetterModule userProfileGetterModule = new UserProfileGetterModule(userID);
            userProfileGetterModule.setOnListener(new UserProfileGetterModule.SetOnListener() {
                @Override
                public void onSuccess(String userProfileImageURL, String userName) {
                    // The cache is filled even if the screen is gone, so the next bind skips the
                    // lookup.
                    item.setUserName(userName);
                    item.setUserProfileImageURL(userProfileImageURL);
                    // Views are not touched once the activity is destroyed.
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                    // The holder may show another comment by now; it is filled only if it still
                    // shows this one.
                    int current = holder.getBindingAdapterPosition();
                    if (current != RecyclerView.NO_POSITION && itemCommentTestList.get(current) == item) {
                        showUser(holder, item, current, userProfileImageURL, userName);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // The cache stays null, so the next bind of this comment tries the lookup
                    // again.
                    holder.circular_progress_indicator.setVisibility(View.GONE);
                }
            });
            // The listener is set before the call, so an answer that arrives at once is not lost.
            userProfileGetterModule.getUserProfileInfo();
        }
    }

    /**
     * Shows the commenter and, on the comment screen, lets the comment be answered.
     */
    private void showUser(CommentViewHolder holder, ItemCommentTest item, int position, String userProfileImageURL, String userName) {
        // Hides the spinner shown during the lookup.
        holder.circular_progress_indicator.setVisibility(View.GONE);
        Glide.with(holder.itemView.getContext()).load(userProfileImageURL).into(holder.circle_image_view);
        // For example userName "Ann" and id "u1" show "Ann  (u1)", with two spaces.
        holder.text_view_name.setText(userName + "  (" + item.getUserID() + ")");
        if (isCommentActivity) {
            holder.text_view_reply.setOnClickListener(v -> {
                if (selectClickListener != null) {
                    int current = holder.getBindingAdapterPosition();
                    // The live position is read at tap time; the bind-time position is used only
                    // when the row is no longer bound.
                    selectClickListener.onClick(item.getUserID(), userName, current != RecyclerView.NO_POSITION ? current : position, item.getId());
                }
            });
        }
    }

    @SuppressLint("NonConstantResourceId")
    private PopupMenu getPopupMenu(CommentViewHolder holder, ItemCommentTest item) {
        // The style is applied to the menu's context as well as given as the popup style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.CustomPop);
        PopupMenu popupMenu = new PopupMenu(wrapper, holder.image_view_more, Gravity.START, 0, R.style.CustomPop);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The dialog needs a FragmentActivity to host it; from any other context the tap is
            // left unhandled.
            if (menuItem.getItemId() == R.id.report_comment && context instanceof FragmentActivity) {
                DialogREPORT_COMMENT dialogReportComment = new DialogREPORT_COMMENT(context);
                Bundle bundle = new Bundle();
                bundle.putString("comment", item.getUserComment());
                bundle.putString("contentsID", contentsID);
                bundle.putString("userID", item.getUserID());
                bundle.putString("collection", collection);
                // The document id, null if setId was never called on this item.
                bundle.putString("commentID", item.getId());
                dialogReportComment.setArguments(bundle);
                // Not cancelable, so back or a tap outside does not dismiss it.
                dialogReportComment.setCancelable(false);
                dialogReportComment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogReportComment.getTag());
                return true;
            }
            // false leaves any other menu item unhandled.
            return false;
        });
        return popupMenu;
    }
}
