/*
 * Shows a list of TokenItem entries as cards with a price, a name and an image loaded by Glide,
 * and reports taps to one optional listener. The click handler is attached once per view holder
 * when the holder is created. At tap time it reads the holder's current adapter position rather
 * than the position it was bound with. Callers register the listener through
 * setOnItemClickListener, and until they do, taps are ignored.
 */
package com.lorrodex.mcpe.FolderMain.FolderShop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.Item.TokenItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class TokenItemAdapter extends RecyclerView.Adapter<TokenItemAdapter.ViewHolder> {
    private ArrayList<TokenItem> items;
    private Activity mActivity;
    private OnItemClickListener mListener = null;

    public TokenItemAdapter(ArrayList<TokenItem> items, Activity activity) {
        this.items = items;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.card_token, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.priceView.setText(items.get(position).getPrice());
        holder.nameView.setText(items.get(position).getName());

        // Glide ties the load to the row view, so when the holder is rebound for another item, the
        // new request replaces the old one for this ImageView.
        Glide.with(holder.itemView).load(items.get(position).getImage()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Declared as an inner class so the click handler reads the adapter's mListener at tap time.
     * This lets the listener be set or swapped after rows already exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView priceView, nameView;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.priceView);
            nameView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while a row is being removed or while
                    // the data has changed but not yet been laid out, and such taps are dropped.
                    if (pos!=RecyclerView.NO_POSITION) {
                        if (mListener != null) {
                            mListener.onItemClick(view, pos);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
