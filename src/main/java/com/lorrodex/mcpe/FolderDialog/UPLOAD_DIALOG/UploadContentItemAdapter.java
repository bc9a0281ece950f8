/*
 * Binds a list of MainItem entries to grid cells that show each item's name and icon. A tap
 * anywhere on a cell goes to one registered listener as the cell's position. The list is kept as
 * it was passed in, so the item count follows its size.
 */
package com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UploadContentItemAdapter extends RecyclerView.Adapter<UploadContentItemAdapter.ViewHolder> {

    private final List<MainItem> mainItems;
    private Activity activity;
    private PREF_USER _prefUSER;

    /**
     * The callback receives the tapped item's position, which is also its index in the list given
     * to the constructor.
     */
    public interface SetOnClickListener {
        void onClick(int position);
    }
    private SetOnClickListener setOnClickListener;

    public void setSetOnClickListener(SetOnClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public UploadContentItemAdapter(List<MainItem> mainItems, Activity activity) {
        this.mainItems = mainItems;
        this.activity = activity;
        this._prefUSER = new PREF_USER(this.activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves the inflated cell unattached, so RecyclerView can attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainItem mainItem = mainItems.get(position);

        holder.title.setText(mainItem.getName());
        // getIcon is used as a drawable resource id.
        holder.image_view.setImageResource(mainItem.getIcon());


        //Click Listener
        holder.v.setOnClickListener(v -> {
            setOnClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CircleImageView image_view;
        View v;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            //Variable
            title = itemView.findViewById(R.id.textView);
            image_view = itemView.findViewById(R.id.circle_image_view);
            v = itemView;
        }
    }
}
