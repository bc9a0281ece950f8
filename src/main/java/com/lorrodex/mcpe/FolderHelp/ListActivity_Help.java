/*
 * Opens the help screen: it tints the status bar, fills a RecyclerView with six help topics
 * through HelpItemAdapter, closes when the back button is tapped and loads a banner ad. Each
 * HelpItem pairs a localized title from the string resources with a fixed guide code.
 */
package com.lorrodex.mcpe.FolderHelp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ListActivity_Help extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Built once when the class loads, then reused by every instance of this screen.
     */
    private static AdRequest adRequest = new AdRequest.Builder().build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_help);

        StatusBarUtil statusBarUtil = new StatusBarUtil(ListActivity_Help.this);
        statusBarUtil.setStatusBarColorByResource(R.color.custom_green, true);

        RecyclerView recyclerView;


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Topics appear in the list in the order they are added here.
        ArrayList<HelpItem> arrayList = new ArrayList<>();
        arrayList.add(new HelpItem(getResources().getString(R.string.how_to_apply_map), "GUIDE_01"));
        arrayList.add(new HelpItem(getResources().getString(R.string.how_to_apply_skin), "GUIDE_02"));
        arrayList.add(new HelpItem(getResources().getString(R.string.how_to_apply_seed), "GUIDE_03"));
        arrayList.add(new HelpItem(getResources().getString(R.string.how_to_apply_addon), "GUIDE_04"));
        arrayList.add(new HelpItem(getResources().getString(R.string.how_to_apply_texture), "GUIDE_05"));
        arrayList.add(new HelpItem(getResources().getString(R.string.addon_is_not_working), "GUIDE_13"));
        HelpItemAdapter helpItemAdapter = new HelpItemAdapter(arrayList, ListActivity_Help.this);


        recyclerView.setAdapter(helpItemAdapter);

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mAdView = findViewById(R.id.adView);
        // Posting to the main looper runs loadAd on the UI thread after onCreate has returned, not
        // during it.
        findUiHandler().post(() -> mAdView.loadAd(adRequest));

    }

    /**
     * Each call creates a new handler tied to the main thread's looper.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

}
