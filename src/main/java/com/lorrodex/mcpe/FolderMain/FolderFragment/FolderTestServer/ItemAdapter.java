/*
 * Shows MainItem entries as cards with a name and icon, and on a tap stores a collection key in
 * PREF_USER and opens the list screen for it. The target depends on the card's adapter position,
 * not on the item's contents: positions 0 to 3 open the map, mod, texture and guide lists, and any
 * other position does nothing.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderGuide.ActivityGUIDEList;
import com.lorrodex.mcpe.FolderMap.ActivityList.ActivityMapList;
import com.lorrodex.mcpe.FolderMod.ActivityMODList;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderTexture.ActivityTEXTUREList;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    
    private Activity activity;
    private PREF_USER _prefUSER;
    
    /**
     * Held by reference; getItemCount and onBindViewHolder both read it directly.
     */
    private final List<MainItem> mainItems;
    
    public ItemAdapter(List<MainItem> items, Activity activity) {
        this.mainItems = items;
        this.activity=activity;
        _prefUSER=new PREF_USER(activity);
    }
    
    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_main_items, parent, false);
        return new ItemAdapter.ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainItem main = mainItems.get(position);
        holder.title.setText(main.getName());
        holder.image_view.setImageResource(main.getIcon());
        
        // A new listener replaces the old one on every bind and captures position, so the list
        // order decides the target. For example, a tap on the third card (position 2) saves
        // "PREMIUM_TEXTURE" and starts ActivityTEXTUREList.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    case 0: {
                        // Saved before startActivity, so the key is already stored when the next
                        // screen starts.
                        _prefUSER.saveUserCollection("PREMIUM_MAP");
                        // Starts from the card view's context rather than the stored activity.
                        Intent intent = new Intent(holder.v.getContext(), ActivityMapList.class);
                        holder.v.getContext().startActivity(intent);
                        break;
                    }
                    case 1: {
                        _prefUSER.saveUserCollection("PREMIUM_MOD");
                        Intent intent = new Intent(holder.v.getContext(), ActivityMODList.class);
                        holder.v.getContext().startActivity(intent);
                        break;
                    }
                    case 2: {
                        _prefUSER.saveUserCollection("PREMIUM_TEXTURE");
                        Intent intent = new Intent(holder.v.getContext(), ActivityTEXTUREList.class);
                        holder.v.getContext().startActivity(intent);
                        break;
                    }
                    case 3: {
                        _prefUSER.saveUserCollection("PREMIUM_GUIDE");
                        Intent intent = new Intent(holder.v.getContext(), ActivityGUIDEList.class);
                        holder.v.getContext().startActivity(intent);
                        break;
                    }
                }
            }
        });
    }
    
    /**
     * Looks up the title and icon once per inflated card and keeps the root view so the click
     * listener can be set on the whole card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView title;
        ImageView image_view;
        
        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            image_view = view.findViewById(R.id.image_view);
            v = view;
        }
    }
    
    @Override
    public int getItemCount() {
        return mainItems.size();
    }
}
