/*
 * Binds a list of version strings to card rows and reports the string of a tapped row to a
 * selectClickListener. Each bind compares the row's string with the version stored in PREF_UPLOAD
 * and highlights the match green with white text; every other row is white with black text. The
 * highlight is read from the stored version only while binding, so it changes on screen only when
 * rows are bound again.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.Version;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class VersionChooserAdapter extends RecyclerView.Adapter<VersionChooserAdapter.ViewHolder> {





    private Context context;
    private final ArrayList<String> versionsArrayList;
    private selectClickListener setOnClickListener;
    private RecyclerView recycler_view;
    private PREF_USER _prefUSER;
    private PREF_UPLOAD _prefUPLOAD;

    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }


    /**
     * The list is kept by reference, so changes to it show only after a RecyclerView notify call.
     */
    public VersionChooserAdapter(ArrayList<String> languagesArrayList, Context context, RecyclerView recycler_view) {
        _prefUSER = new PREF_USER(context);
        _prefUPLOAD = new PREF_UPLOAD(context);
        this.context = context;
        versionsArrayList = languagesArrayList;
        this.recycler_view = recycler_view;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Both branches set both colours because holders are recycled; without the else branch, a
        // reused card would keep the green of the row it showed before. For example, if the stored
        // version equals the third string, only the third row turns green.
        if (versionsArrayList.get(holder.getAbsoluteAdapterPosition()).equals(_prefUPLOAD.getVersion())) {
            holder.material_card_view.setCardBackgroundColor(context.getColor(R.color.green_main));
            holder.text_view.setTextColor(context.getColor(R.color.white));
        } else {
            holder.material_card_view.setCardBackgroundColor(context.getColor(R.color.white));
            holder.text_view.setTextColor(context.getColor(R.color.black));
        }
        holder.text_view.setText(versionsArrayList.get(holder.getAbsoluteAdapterPosition()));
        // The position is read when the click happens, so the reported string is the one at the
        // holder's current position. The listener field is also read then, so setOnClick must have
        // been called before any tap.
        holder.view.setOnClickListener(view -> {
            setOnClickListener.onClick(versionsArrayList.get(holder.getAbsoluteAdapterPosition()));

        });



    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return versionsArrayList.size();
    }


    /**
     * Looks up the card, the text view and the root view once for each holder so binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        MaterialCardView material_card_view;
        TextView text_view;

        View view;


        public ViewHolder(View itemView) {
            super(itemView);
            text_view= itemView.findViewById(R.id.text_view);

            material_card_view = itemView.findViewById(R.id.material_card_view);

            view = itemView;

        }

    }

    public interface selectClickListener {
        void onClick(String  s);
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
