/*
 * Holds the views of one comment row, found by id once in the constructor so that binding code can
 * set text, images and visibility without looking them up again. The fields are public, except
 * holderView, so an adapter writes to them directly. The row also carries a nested RecyclerView
 * for further comments and a progress indicator. Any id missing from the inflated layout leaves
 * its field null.
 */
package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder
{
    /**
     * The inflated row itself, kept so that binding code can reach its context and root view.
     */
    View holderView;
    public TextView text_view_comment, text_view_date, text_view_name, text_view_reply;
    public CircleImageView circle_image_view;
    public RecyclerView recycler_view_more_comments;
    public CircularProgressIndicator circular_progress_indicator;
    public RelativeLayout relative_layout;
    public ImageView image_view_more;

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);
        holderView = itemView;
        text_view_comment = itemView.findViewById(R.id.text_view_comment);
        text_view_date = itemView.findViewById(R.id.text_view_date);
        text_view_name = itemView.findViewById(R.id.text_view_name);
        circle_image_view = itemView.findViewById(R.id.circle_image_view);
        image_view_more = itemView.findViewById(R.id.image_view_more);
        text_view_reply = itemView.findViewById(R.id.text_view_reply);
        recycler_view_more_comments = itemView.findViewById(R.id.recycler_view_more_comments);
        circular_progress_indicator = itemView.findViewById(R.id.circular_progress_indicator);
        relative_layout = itemView.findViewById(R.id.relative_layout);
    }

}
