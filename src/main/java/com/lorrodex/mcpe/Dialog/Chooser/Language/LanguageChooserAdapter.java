/*
 * Lists languages as cards, coloring the one whose code matches a stored preference and reporting
 * taps to a listener. The isUpload flag picks the source of that code: PREF_USER's user language
 * when false, PREF_UPLOAD's language code when true. Each item supplies a string resource id for
 * its display name and a code. A tap passes the resolved name and the code on.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Language;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderPublic.Language.LanguageItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class LanguageChooserAdapter extends RecyclerView.Adapter<LanguageChooserAdapter.ViewHolder>{
    private final ArrayList<LanguageItem> languageItemArrayList;
    private Activity activity;
    private PREF_USER _prefUSER;
    private PREF_UPLOAD _prefUPLOAD;
    private boolean isUpload = false;

    public LanguageChooserAdapter(ArrayList<LanguageItem> languageItemArrayList, Activity activity, boolean isUpload){
        this._prefUSER = new PREF_USER(activity);
        this._prefUPLOAD = new PREF_UPLOAD(activity.getApplicationContext());
        this.languageItemArrayList = languageItemArrayList;
        this.activity = activity;
        this.isUpload = isUpload;
    }

    public interface selectClickListener{
        void onClick(String name, String code);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private selectClickListener setOnClickListener;

    public void setOnClick(selectClickListener setOnClickListener){
        this.setOnClickListener = setOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Preferences are read on every bind, so a row shows the stored value as of its last bind;
        // a tap itself does not rebind or change the highlight.
        if (!isUpload){
            // For example, if the user language equals this row's code, the card turns green with
            // white text; any other row gets a gray card and darker gray text.
            if (languageItemArrayList.get(position).getCode().equals(_prefUSER.getUserLanguage())){
                holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.system_green));
                holder.text_view.setTextColor(activity.getColor(R.color.white));
            }else{
                holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.system_gray_01));
                holder.text_view.setTextColor(activity.getColor(R.color.system_gray_03));
            }
        }else{
            if (languageItemArrayList.get(position).getCode().equals(_prefUPLOAD.getLanguageCode())){
                holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.system_green));
                holder.text_view.setTextColor(activity.getColor(R.color.white));
            }else{
                holder.material_card_view.setCardBackgroundColor(activity.getColor(R.color.system_gray_01));
                holder.text_view.setTextColor(activity.getColor(R.color.system_gray_03));
            }
        }
        // getLanguage returns a string resource id, resolved here to the displayed text.
        holder.text_view.setText(activity.getResources().getString(languageItemArrayList.get(position).getLanguage()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setOnClick before any tap; the name sent is the
                // same resolved string shown on the card.
                setOnClickListener.onClick(activity.getResources().getString(languageItemArrayList.get(position).getLanguage()), languageItemArrayList.get(position).getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageItemArrayList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_view;
        MaterialCardView material_card_view;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            text_view = itemView.findViewById(R.id.text_view);
            material_card_view = itemView.findViewById(R.id.material_card_view);
            view = itemView;
        }
    }
}
