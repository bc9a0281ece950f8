/*
 * Bottom sheet for choosing a list order by date, likes or downloads; the downloads row is hidden
 * but keeps its handler. On opening, it highlights the current choice from PREF_USER's user order
 * in black and shows the others in the disabled color. Tapping a row saves its order key, recolors
 * the rows, notifies the registered listener and dismisses the sheet.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class OrderServerDialog extends BottomSheetDialogFragment {
    private View view;
    private PREF_USER _prefUSER;
    
    private ImageView image_view_close;
    private TextView text_view_by_date,
            text_view_by_download,
            text_view_by_like;
    
    /**
     * Every handler passes 0, so a caller learns which order was chosen by reading the saved
     * order, not from the argument.
     */
    public interface selectClickListener {
        void onClick(int what);
    }
    
    private selectClickListener selectClickListener;
    
    /**
     * Must be called before a row is tapped; otherwise selectClickListener is null and the tap
     * throws a NullPointerException.
     */
    public void setOnClick(selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_map_filter, container, false);
        
        image_view_close = view.findViewById(R.id.image_view_close);
        text_view_by_date = view.findViewById(R.id.text_view_by_date);
        text_view_by_download = view.findViewById(R.id.text_view_by_download);
        text_view_by_like = view.findViewById(R.id.text_view_by_like);
        // Hidden from view only; the download highlight and click handler below remain in place.
        text_view_by_download.setVisibility(View.GONE);
        
        _prefUSER = new PREF_USER(requireActivity());
        // A stored value other than these three keys leaves every row in its layout color.
        if (_prefUSER.getUserOrder().equals("DOWNLOADS")) {
            enableTextViewDownload();
        } else if (_prefUSER.getUserOrder().equals("DATE")) {
            enableTextViewDate();
        } else if (_prefUSER.getUserOrder().equals("LIKES")) {
            enableTextViewLikes();
        }
        
        _prefUSER = new PREF_USER(requireActivity());
        text_view_by_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is saved before the listener runs, so a listener that reads the
                // preference already sees "DATE".
                _prefUSER.saveUserOrder("DATE");
                enableTextViewDate();
                selectClickListener.onClick(0);
                dismiss();
            }
        });
        
        text_view_by_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserOrder("LIKES");
                enableTextViewLikes();
                selectClickListener.onClick(0);
                dismiss();
            }
        });
        
        text_view_by_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserOrder("DOWNLOADS");
                enableTextViewDownload();
                selectClickListener.onClick(0);
                dismiss();
            }
        });
        
        image_view_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
    
    /**
     * Each enable method sets one row to black and the other two to disabled_edit, so only one
     * choice is highlighted at a time.
     */
    private void enableTextViewDownload() {
        text_view_by_date.setTextColor(getResources().getColor(R.color.disabled_edit));
        text_view_by_download.setTextColor(getResources().getColor(R.color.black));
        text_view_by_like.setTextColor(getResources().getColor(R.color.disabled_edit));
    }
    
    private void enableTextViewLikes() {
        text_view_by_date.setTextColor(getResources().getColor(R.color.disabled_edit));
        text_view_by_download.setTextColor(getResources().getColor(R.color.disabled_edit));
        text_view_by_like.setTextColor(getResources().getColor(R.color.black));
    }
    
    private void enableTextViewDate() {
        text_view_by_date.setTextColor(getResources().getColor(R.color.black));
        text_view_by_download.setTextColor(getResources().getColor(R.color.disabled_edit));
        text_view_by_like.setTextColor(getResources().getColor(R.color.disabled_edit));
    }
    
    
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
