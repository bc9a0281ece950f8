/*
 * Binds the settings entries to rows and turns a tap into navigation. Each row shows its entry's
 * name and gets an icon tint chosen by row position. On a tap it looks up the entry's id: ids 1 to
 * 3 open a fixed web address with a view intent, and id 4 opens the open-source licenses screen
 * from the Play services licenses library. The constructor's context is used both for colors and
 * for starting those activities, and ActivitySettings passes itself.
 */
package com.lorrodex.mcpe.FolderMain.FolderSettings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ItemAdapterSettings extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final ArrayList<ItemSettings> itemSettingsArrayList;
    private final Context context;
    private final String privacy_policy_url = "https://docs.example/privacy-policy";
    private final String terms_of_use_url = "https://docs.example/terms-conditions";
    private final String account_deletion_policy_url = "https://docs.example/data-deletion";

    public ItemAdapterSettings(ArrayList<ItemSettings> itemSettingsArrayList , Context context){
        this.itemSettingsArrayList = itemSettingsArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings , parent , false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check always passes as the
        // code stands. It only matters if other view types are added.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return itemSettingsArrayList == null ? 0 : itemSettingsArrayList.size();
    }

    private void populateItemRows(ItemViewHolder viewHolder, final int position) {
        viewHolder.text_view.setText(itemSettingsArrayList.get(position).getName());

        // Tint follows the row's position, not its id. With the list ActivitySettings builds,
        // position 0 (id 1) is pink and position 3 (id 4) is green. Rows past position 3 get no
        // tint set here.
        if (position == 0) {
            viewHolder.image_view_article.setColorFilter(context.getColor(R.color.system_pink));
        } else if (position == 1) {
            viewHolder.image_view_article.setColorFilter(context.getColor(R.color.system_orange));
        } else if (position == 2) {
            viewHolder.image_view_article.setColorFilter(context.getColor(R.color.system_red));
        } else if (position == 3) {
            viewHolder.image_view_article.setColorFilter(context.getColor(R.color.system_green));
        }

        viewHolder.v.setOnClickListener(view -> {
           // The action is picked by the entry's id, so reordering the list changes the tints but
           // keeps each entry's destination. Ids outside 1 to 4 fall through the switch with no
           // effect.
           int id = itemSettingsArrayList.get(position).getId();
           switch (id) {
               case 1:
                   Intent open_privacy_policy = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy_url));
                   context.startActivity(open_privacy_policy);
                   break;
               case 2:
                   Intent open_terms_of_use = new Intent(Intent.ACTION_VIEW, Uri.parse(terms_of_use_url));
                   context.startActivity(open_terms_of_use);
                   break;
               case 3:
                   Intent open_account_deletion_policy = new Intent(Intent.ACTION_VIEW, Uri.parse(account_deletion_policy_url));
                   context.startActivity(open_account_deletion_policy);
                   break;
               case 4:
                   Intent open_license = new Intent(context, OssLicensesMenuActivity.class);
                   // The title is a static setting of the library, so it is set before
                   // startActivity for the licenses screen to show the localized license string.
                   OssLicensesMenuActivity.setActivityTitle(context.getString(R.string.license));
                   context.startActivity(open_license);
                   break;
           }
        });
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView text_view;
        ImageView image_view_article;
        View v;

        public ItemViewHolder(View v) {
            super(v);
            text_view = v.findViewById(R.id.text_view);
            image_view_article = v.findViewById(R.id.image_view_article);
            this.v = v;
        }
    }
}
