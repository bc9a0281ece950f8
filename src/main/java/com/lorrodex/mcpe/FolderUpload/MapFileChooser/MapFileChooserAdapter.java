/*
 * Binds MapChooserItem entries to rows showing the level name, the world icon (loaded with Glide,
 * or a placeholder when the item has no icon) and the time since last modification. A row click
 * passes its adapter position to the listener the activity registers.
 */
package com.lorrodex.mcpe.FolderUpload.MapFileChooser;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderUpload.Fragment.Items.MapChooserItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class MapFileChooserAdapter extends RecyclerView.Adapter<MapFileChooserAdapter.ViewHolder> {

    /**
     * Held by reference; the activity sorts this list before passing it in, so positions match its
     * indexes.
     */
    ArrayList<MapChooserItem> intentList;

    public MapFileChooserAdapter (ArrayList<MapChooserItem> intentList) {
        this.intentList = intentList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView, file_size;
        ImageView imageView;
        View v;

        public ViewHolder(View v) {
            super(v);
            file_size = v.findViewById(R.id.text_view_file_date);
            textView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);
            this.v = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the row is being removed or laid out, so such
                    // clicks are dropped, as are clicks before a listener is set.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public MapFileChooserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_file_chooser,parent,false);
        MapFileChooserAdapter.ViewHolder vh = new MapFileChooserAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (intentList.get(position).getMapName() == null) {
            holder.textView.setText("");
        } else {
            holder.textView.setText(intentList.get(position).getMapName());
        }
        // The activity stores "" for worlds without world_icon.jpeg; those rows get the
        // placeholder drawable.
        if (intentList.get(position).getFileImage() != "") {
            Uri uri = Uri.parse(intentList.get(position).getFileImage());
            Glide.with(holder.v.getContext()).load(uri).into(holder.imageView);
        } else {
            Glide.with(holder.v.getContext()).load(R.drawable.loading_image_final).into(holder.imageView);
        }
        // Integer division truncates at each unit. Example: 90 minutes gives minutesAgo 90 (not
        // under 60) and hoursAgo 1, so "1 hours ago"; 30 hours gives hoursAgo 30, so it falls to
        // "1 days ago".
        long now = System.currentTimeMillis();
        long modifiedTime = intentList.get(position).getFileLastModified1();
        long diff = now - modifiedTime;
        String daysAgo;
        long minutesAgo = diff / (60 * 1000);
        long hoursAgo = diff / (60 * 60 * 1000);
        long daysAgoValue = diff / (24 * 60 * 60 * 1000);
        if (minutesAgo < 60) {
            daysAgo = minutesAgo + " minutes ago";
        } else if (hoursAgo < 24) {
            daysAgo = hoursAgo + " hours ago";
        } else {
            daysAgo = daysAgoValue + " days ago";
        }
        // Despite its name, file_size is bound to text_view_file_date and shows the age text.
        holder.file_size.setText(daysAgo);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return intentList == null ? 0 : intentList.size();
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
