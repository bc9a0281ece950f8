/*
 * Shows a RecyclerView of typefaces, drawing each row's sample text in its own face and
 * highlighting the row whose index is in the static ImageEditActivity.previousFontPosition. A
 * click stores the new index there, tells the listener, and rebinds every row so only that row
 * stays highlighted. Because the selection lives in a static field, it carries over between
 * adapter instances.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    Context context;
    FontAdapterClickListener listener;
    ArrayList<Typeface> typefaceArrayList;

    public FontAdapter(Context appcompatActivity, FontAdapterClickListener fontAdapterClickListener, ArrayList<Typeface> arrayList) {
        context = appcompatActivity;
        typefaceArrayList = arrayList;
        listener = fontAdapterClickListener;
    }


    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item, viewGroup, false));

    }

    /**
     * Binding the highlighted row also calls onFontSelected, so the listener gets the chosen
     * typeface again on every rebind, not only on clicks. Example: clicking row 2 calls it once,
     * and the rebind after notifyDataSetChanged calls it a second time.
     */
    public void onBindViewHolder(FontAdapter.FontViewHolder fontViewHolder,final int pos) {
        fontViewHolder.txt_font_demo.setTypeface(typefaceArrayList.get(pos));
        // The click handler captures pos from this bind, which stays correct here because every
        // click rebinds all rows.
        fontViewHolder.itemView.setOnClickListener(view -> {
            listener.onFontSelected(typefaceArrayList.get(pos));
            ImageEditActivity.previousFontPosition = pos;
            this.notifyDataSetChanged();
        });
        if (ImageEditActivity.previousFontPosition ==pos){
            fontViewHolder.txt_font_demo.setTextColor(fontViewHolder.itemView.getContext().getColor(R.color.hot_green));
            listener.onFontSelected(typefaceArrayList.get(pos));
        }else fontViewHolder.txt_font_demo.setTextColor(fontViewHolder.itemView.getContext().getColor(R.color.white));


    }

    /**
     * One row per typeface in the list passed to the constructor.
     */
    public int getItemCount() {
        return typefaceArrayList.size();
    }

    public interface FontAdapterClickListener{
        void onFontSelected(Typeface typeface);
    }


  public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font_demo;
        public FontViewHolder(View view) {
            super(view);
            txt_font_demo = view.findViewById(R.id.txt_font_demo);
        }
    }

}
