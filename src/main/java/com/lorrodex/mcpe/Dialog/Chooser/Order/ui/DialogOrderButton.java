/*
 * Restyles the three order cards so that exactly one looks selected. It finds the cards and their
 * labels by id on the view it is given. Each public enable method colours both the cards and the
 * labels for one choice. The selected choice gets a system_green card with white text, and the
 * other two get system_gray_01 cards with system_gray_03 text. Every enable call sets all six
 * views, so the result does not depend on which choice was shown before.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Order.ui;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.lorrodex.mcpe.R;

public class DialogOrderButton {
    private final CardView material_card_view_by_download;
    private final CardView material_card_view_by_like;
    private final CardView material_card_view_by_date;
    private final TextView text_view_by_date;
    private final TextView text_view_by_like;
    private final TextView text_view_by_download;
    /**
     * Kept only to reach a Context for resolving colour resources.
     */
    private final View view;

    /**
     * The view must contain all six ids; DialogOrder passes its inflated dialog_choose_order
     * layout.
     */
    public DialogOrderButton(View view) {
        text_view_by_date = view.findViewById(R.id.text_view_by_date);
        text_view_by_like = view.findViewById(R.id.text_view_by_like);
        text_view_by_download = view.findViewById(R.id.text_view_by_download);

        material_card_view_by_date = view.findViewById(R.id.material_card_view_by_date);
        material_card_view_by_like = view.findViewById(R.id.material_card_view_by_like);
        material_card_view_by_download = view.findViewById(R.id.material_card_view_by_download);

        this.view = view;
    }

    /**
     * Cards first, then labels; each helper touches all three of its views, so the order of the
     * two calls does not change the result.
     */
    public void enableByDateButton(){
        enableOnlyMaterialCardViewByDate();
        enableOnlyTextViewByDate();
    }

    public void enableByLikeButton(){
        enableOnlyMaterialCardViewByLike();
        enableOnlyTextViewByLike();
    }

    public void enableByDownloadButton(){
        enableOnlyMaterialCardViewByDownload();
        enableOnlyTextViewByDownload();
    }


    /**
     * Label colours only; the card backgrounds are set by the matching enableOnlyMaterialCardView
     * method.
     */
    private void enableOnlyTextViewByDate(){
        text_view_by_date.setTextColor(getColor(R.color.white));
        text_view_by_like.setTextColor(getColor(R.color.system_gray_03));
        text_view_by_download.setTextColor(getColor(R.color.system_gray_03));
    }

    private void enableOnlyTextViewByLike(){
        text_view_by_date.setTextColor(getColor(R.color.system_gray_03));
        text_view_by_like.setTextColor(getColor(R.color.white));
        text_view_by_download.setTextColor(getColor(R.color.system_gray_03));
    }

    private void enableOnlyTextViewByDownload(){
        text_view_by_date.setTextColor(getColor(R.color.system_gray_03));
        text_view_by_like.setTextColor(getColor(R.color.system_gray_03));
        text_view_by_download.setTextColor(getColor(R.color.white));
    }

    /**
     * Card backgrounds only; green marks the chosen order and gray_01 the other two.
     */
    private void enableOnlyMaterialCardViewByDate(){
        material_card_view_by_date.setCardBackgroundColor(getColor(R.color.system_green));
        material_card_view_by_like.setCardBackgroundColor(getColor(R.color.system_gray_01));
        material_card_view_by_download.setCardBackgroundColor(getColor(R.color.system_gray_01));
    }

    private void enableOnlyMaterialCardViewByLike(){
        material_card_view_by_date.setCardBackgroundColor(getColor(R.color.system_gray_01));
        material_card_view_by_like.setCardBackgroundColor(getColor(R.color.system_green));
        material_card_view_by_download.setCardBackgroundColor(getColor(R.color.system_gray_01));
    }

    private void enableOnlyMaterialCardViewByDownload(){
        material_card_view_by_date.setCardBackgroundColor(getColor(R.color.system_gray_01));
        material_card_view_by_like.setCardBackgroundColor(getColor(R.color.system_gray_01));
        material_card_view_by_download.setCardBackgroundColor(getColor(R.color.system_green));
    }


    /**
     * Turns a colour resource id into an ARGB int through ContextCompat, using the root view's
     * context.
     */
    private int getColor(int color){
        return ContextCompat.getColor(view.getContext(),color);
    }
}
