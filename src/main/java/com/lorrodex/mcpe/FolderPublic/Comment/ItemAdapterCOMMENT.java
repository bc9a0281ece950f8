/*
 * A RecyclerView adapter that draws a list of ItemCOMMENT objects, showing a loading row for null
 * entries and a comment row for the rest. Each comment row shows the text and a local date. It
 * then asks Firestore's USERS collection for the author's name and picture, and fills them in when
 * the reply arrives, if the row still shows that comment. A row with a master comment also shows
 * it in a card labelled with the name given to the adapter. The per-row menu opens
 * DialogREPORT_COMMENT with the comment's details. A reply link, shown only when both flags are
 * set, passes the author to selectClickListener.
 */
package com.lorrodex.mcpe.FolderPublic.Comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.DebugTool.JMSLog;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ItemAdapterCOMMENT extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Together with isCommentActivity, decides whether the reply link is shown on each row.
     */
    private boolean isMastersContents;
    /**
     * Used as given, not copied. A null list counts as empty, and a null entry marks a loading
     * row.
     */
    private List<ItemCOMMENT> myDocuments;
    private String name;
    private Bundle bundle;
    private Activity activity;
    private selectClickListener selectClickListener;
    private boolean isCommentActivity;
    private  FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Receives the author's ID, the fetched name and the row position when a reply link is tapped.
     * It must be set through setOnClick before any reply link can be tapped.
     */
    public interface selectClickListener {
        void onClick(String userID,String userName,int position);
    }
    public void setOnClick(selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    String contentsID;
    String collection;
    /**
     * name labels the master comment card on every row. activity must be a FragmentActivity,
     * because the report dialog is shown through its support fragment manager.
     */
    public ItemAdapterCOMMENT(List<ItemCOMMENT> myDocuments, String name, Activity activity, String collection, String contentsID, boolean isCommentActivity,boolean isMastersContents) {
        this.myDocuments = myDocuments;
        this.name = name;
        this.activity = activity;
        this.contentsID = contentsID;
        this.collection = collection;
        this.isCommentActivity = isCommentActivity;
        this.isMastersContents = isMastersContents;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder picks the layout from this value: loading for a null entry, comment
        // otherwise.
        return myDocuments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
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
        return myDocuments == null ? 0 : myDocuments.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loading rows need no binding; the item_loading layout is shown as inflated.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, final int position) {
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView
                text_view_comment,
                text_view_comment_master,
                text_view_date,
                text_view_master_date,
                text_view_master_name,
                text_view_name,
                text_view_reply;
        public MaterialCardView material_card_view_master;
        View Holderview;
        private CircleImageView circle_image_view;
        private ImageView image_view_more;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.Holderview = itemView;
            text_view_comment = itemView.findViewById(R.id.text_view_comment);
            text_view_date = itemView.findViewById(R.id.text_view_date);
            text_view_name = itemView.findViewById(R.id.text_view_name);
            material_card_view_master = itemView.findViewById(R.id.material_card_view_master);
            text_view_comment_master = itemView.findViewById(R.id.text_view_comment_master);
            text_view_master_date = itemView.findViewById(R.id.text_view_master_date);
            text_view_master_name = itemView.findViewById(R.id.text_view_master_name);
            circle_image_view = itemView.findViewById(R.id.circle_image_view);
            image_view_more = itemView.findViewById(R.id.image_view_more);
            text_view_reply = itemView.findViewById(R.id.text_view_reply);
        }
    }

    private void populateItemRows(ItemViewHolder viewHolder, final int position) {
        ItemCOMMENT document = myDocuments.get(position);
        // The tag ties the view to this comment, so the async profile callback can tell whether
        // the row was rebound to another comment in the meantime.
        viewHolder.itemView.setTag(document);
            viewHolder.text_view_comment.setText(document.getUserComment());
            viewHolder.text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(document.getDate(),viewHolder.Holderview.getContext()));
        // The reply link is visible only when this is the comment activity and the content belongs
        // to the master; otherwise it is hidden.
        if(isMastersContents && isCommentActivity){
            viewHolder.text_view_reply.setVisibility(View.VISIBLE);
        }else{
            viewHolder.text_view_reply.setVisibility(View.GONE);
        }
        // A fresh popup menu is built on every bind, so its report action always refers to this
        // row's comment.
        PopupMenu popupMenu = getPopupMenu(viewHolder, document);
        viewHolder.image_view_more.setOnClickListener(v -> popupMenu.show());
        JMSLog.log(myDocuments.get(position).getUserID());
        if (document.getUserID() != null && !document.getUserID().isBlank()) {
            if (db != null) {
                // The user's name and picture are fetched from USERS on every bind; because views
                // are recycled, a late reply is dropped when the row now shows another comment.
                db.collection("USERS").document(document.getUserID()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        Context context = viewHolder.itemView.getContext();
                        if (viewHolder.itemView.getTag() != document
                                || (context instanceof Activity && ((Activity) context).isDestroyed())) return;
                        if (task.isSuccessful()) {
                            DocumentSnapshot document2 = task.getResult();
                            if (document2.exists()) {
                                JMSLog.log(document2.getString("profileImage"));
                                JMSLog.log(document2.getString("name"));
                                // Name and picture are set only when both fields exist; otherwise
                                // the row keeps whatever name and picture the view showed before.
                                if (document2.contains("profileImage") && document2.contains("name")) {
                                    String profileImage = document2.getString("profileImage");
                                    String name = document2.getString("name");
                                    Glide.with(viewHolder.itemView.getContext()).load(profileImage).into(viewHolder.circle_image_view);
                                    // The first six characters of the user ID follow the name. For
                                    // example, name "Player" with ID "abcdef123" gives "Player
                                    // (abcdef)".
                                    String userIdPrefix = document.getUserID().substring(0, 6);
                                    viewHolder.text_view_name.setText(name + "  (" + userIdPrefix + ")");
                                    // The reply listener is attached only after the profile loads.
                                    // It passes the fetched name and the position this row had
                                    // when it was bound.
                                    viewHolder.text_view_reply.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectClickListener.onClick(document.getUserID(),name,position);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
        // Both branches set visibility because views are recycled; without the GONE branch, a
        // master card from an earlier comment would stay on screen.
        if (document.getMasterComment() != null) {
            viewHolder.material_card_view_master.setVisibility(View.VISIBLE);
            viewHolder.text_view_comment_master.setText(document.getMasterComment());
            viewHolder.text_view_master_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(document.getMasterDate(),viewHolder.Holderview.getContext()));
            viewHolder.text_view_master_name.setText(name);
        } else {
            viewHolder.material_card_view_master.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    private PopupMenu getPopupMenu(ItemViewHolder viewHolder, ItemCOMMENT document) {
        // The themed wrapper and the style argument give the popup the CustomPop look.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(viewHolder.itemView.getContext(), R.style.CustomPop);
        PopupMenu popupMenu = new PopupMenu(wrapper, viewHolder.image_view_more, Gravity.START, 0, R.style.CustomPop);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.report_comment:
                    DialogREPORT_COMMENT dialogReportComment = new DialogREPORT_COMMENT(activity);
                    // These keys match the ones DialogREPORT_COMMENT reads. commentID is the
                    // comment's document ID, and contentsID is the content it belongs to.
                    bundle = new Bundle();
                    bundle.putString("comment", document.getUserComment());
                    bundle.putString("contentsID", contentsID);
                    bundle.putString("userID", document.getUserID());
                    bundle.putString("collection", collection);
                    bundle.putString("commentID", document.getId());
                    dialogReportComment.setArguments(bundle);
                    // Not cancelable, so back or a tap outside does not close it; only the cancel
                    // card or a sent report does.
                    dialogReportComment.setCancelable(false);
                    dialogReportComment.show(((FragmentActivity)activity).getSupportFragmentManager(), dialogReportComment.getTag());
                    return true;
                // Any other menu item is left unhandled by returning false.
                default:
                    return false;
            }
        });
        return popupMenu;
    }
}
