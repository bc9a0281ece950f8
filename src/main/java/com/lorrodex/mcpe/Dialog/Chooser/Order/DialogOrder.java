/*
 * Bottom sheet that lets the user pick how content is ordered: by date, by downloads or by likes.
 * On opening it reads the stored order from PREF_USER and asks DialogOrderButton to highlight the
 * matching card. Tapping a card highlights it, stores its code ("DATE", "DOWNLOADS" or "LIKES"),
 * calls the host's applyOrder and closes the sheet. The host is reached through onAttach, which
 * runs before the view exists, so orderSystem is set before any tap.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.Dialog.Chooser.Order.ui.DialogOrderButton;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class DialogOrder extends BottomSheetDialogFragment {
    private CardView material_card_view_by_date,material_card_view_by_download,material_card_view_by_like;
    private View view, image_view_close;
    private PREF_USER _prefUSER;
    private DialogOrderButton dialog_order_button;
    /**
     * Set in onAttach from the host context; each card's click handler calls applyOrder on it.
     */
    public OrderSystem orderSystem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three cards are found by id here; DialogOrderButton looks up the same ids on this
        // view to restyle them.
        view = inflater.inflate(R.layout.dialog_choose_order, container, false);
        material_card_view_by_date = view.findViewById(R.id.material_card_view_by_date);
        material_card_view_by_download = view.findViewById(R.id.material_card_view_by_download);
        material_card_view_by_like = view.findViewById(R.id.material_card_view_by_like);

        image_view_close = view.findViewById(R.id.image_view_close);
        _prefUSER = new PREF_USER(requireActivity());
        _prefUSER = new PREF_USER(requireActivity());

        dialog_order_button = new DialogOrderButton(view);



        // Highlight the order the user picked last time
        switch (_prefUSER.getUserOrder()) {
            // A stored value other than these three codes leaves all cards in their layout
            // colours.
            case "DATE":
                dialog_order_button.enableByDateButton();
                break;

            case "DOWNLOADS":
                dialog_order_button.enableByDownloadButton();
                break;

            case "LIKES":
                dialog_order_button.enableByLikeButton();
                break;
        }

        material_card_view_by_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_order_button.enableByDateButton();
                // The code is stored before applyOrder runs, so it is already saved when the host
                // reacts.
                _prefUSER.saveUserOrder("DATE");

                orderSystem.applyOrder();
                dismiss();
            }
        });

        material_card_view_by_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_order_button.enableByLikeButton();
                _prefUSER.saveUserOrder("LIKES");

                orderSystem.applyOrder();
                dismiss();
            }
        });

        material_card_view_by_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_order_button.enableByDownloadButton();
                _prefUSER.saveUserOrder("DOWNLOADS");

                orderSystem.applyOrder();
                dismiss();
            }
        });

        // Closing without a tap keeps the stored order and does not call applyOrder.
        image_view_close.setOnClickListener(view -> dismiss());
        return view;
    }


    /**
     * Callback the host implements to react once a new order has been stored.
     */
    public interface OrderSystem{
        void applyOrder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OrderSystem; any other context makes this cast throw
        // ClassCastException.
        orderSystem = (OrderSystem) context;
    }
}
