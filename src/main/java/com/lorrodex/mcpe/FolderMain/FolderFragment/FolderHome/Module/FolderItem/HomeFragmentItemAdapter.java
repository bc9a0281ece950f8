/*
 * Binds a list of MainItem entries to card views in a RecyclerView and turns a tap on a card into
 * navigation chosen by its adapter position. Each bound card shows the item's name and icon. Its
 * click listener saves a collection tag through PREF_USER and then starts the matching list
 * activity, or shows a toast for position 5. The mapping follows list order, not item content, so
 * reordering mainItems changes where each card leads.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderItem;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderMap.ActivityList.ActivityMapList;
import com.lorrodex.mcpe.FolderMod.ActivityList.ActivityModList;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSeed.ActivityList.ActivitySeedList;
import com.lorrodex.mcpe.FolderSkin.ActivityList.ActivitySkinList;
import com.lorrodex.mcpe.FolderTexture.ActvityList.ActivityTextureList;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeFragmentItemAdapter extends RecyclerView.Adapter<HomeFragmentItemAdapter.ViewHolder> {

    /**
     * Held by reference and never copied, so getItemCount and onBindViewHolder see changes the
     * caller makes; RecyclerView still needs a notify call to redraw them.
     */
    private final List<MainItem> mainItems;
    private PREF_USER _prefUSER;
    private Activity activity;

    public HomeFragmentItemAdapter(List<MainItem> mainItems, Activity activity) {
        this.mainItems = mainItems;
        this.activity = activity;
        // Built once from the activity and shared by every click listener this adapter creates.
        _prefUSER = new PREF_USER(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself; passing
        // parent still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_main_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        MainItem mainItem = mainItems.get(position);

        holder.title.setText(mainItem.getName());
        holder.image_view.setImageResource(mainItem.getIcon());
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time, so a card keeps its target until it
                // is rebound; a position above 5 matches no case and the tap does nothing.
                // Example: the third card (position 2) saves "SEED" and opens ActivitySeedList.
                switch (position) {
                    case 0:
                        _prefUSER.saveUserCollection("MAP");
                        Intent ActivityMapList = new Intent(holder.v.getContext(), ActivityMapList.class);
                        holder.v.getContext().startActivity(ActivityMapList);
                        break;
                    case 1:
                        _prefUSER.saveUserCollection("SKIN");
                        Intent ActivitySkinList = new Intent(holder.v.getContext(), ActivitySkinList.class);
                        holder.v.getContext().startActivity(ActivitySkinList);
                        break;
                    case 2:
                        _prefUSER.saveUserCollection("SEED");
                        Intent ActivitySeedList = new Intent(holder.v.getContext(), ActivitySeedList.class);
                        holder.v.getContext().startActivity(ActivitySeedList);
                        break;
                    case 3:
                        _prefUSER.saveUserCollection("MOD");
                        Intent ActivityModList = new Intent(holder.v.getContext(), ActivityModList.class);
                        holder.v.getContext().startActivity(ActivityModList);
                        break;
                    case 4:
                        _prefUSER.saveUserCollection("TEXTURE");
                        Intent ActivityTextureList = new Intent(holder.v.getContext(), ActivityTextureList.class);
                        holder.v.getContext().startActivity(ActivityTextureList);
                        break;
                    case 5:
                        // Position 5 saves no collection tag and starts nothing.
                        Toast.makeText(activity, R.string.not_yet_available, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CircleImageView image_view;
        /**
         * The card's root view, kept so the whole card is the click target and its context can
         * start activities.
         */
        View v;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.textView);
            image_view = v.findViewById(R.id.circle_image_view);
            this.v = v;
        }
    }
}
