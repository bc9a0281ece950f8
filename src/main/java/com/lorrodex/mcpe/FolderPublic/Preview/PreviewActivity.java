/*
 * Full-screen pager for browsing a list of image URLs passed in the launching Intent, opened at a
 * chosen index. onCreate hides the status bar, reads the "text" string list and the "int" start
 * index, wires a back button and a page counter, then hands the list to DialogImageViewerAdapter
 * and jumps to the start page. The counter listener is registered before the adapter and start
 * page are set, so page changes from then on keep the "n/total" text in step.
 */
package com.lorrodex.mcpe.FolderPublic.Preview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.lorrodex.mcpe.Dialog.ImageViewer.Activity.DialogImageViewerAdapter;
import com.lorrodex.mcpe.FolderUtil.FixedViewPager;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {

    private ArrayList<String> previewItemArrayListString;
    private DialogImageViewerAdapter previewActivityAdapter;

    private int nTh;

    private RelativeLayout relative_layout;
    private FixedViewPager fixed_view_pager;
    private CardView card_view_back;
    private TextView text_view_page;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.DividedTheme);
        setContentView(R.layout.activity_preview);

        relative_layout = findViewById(R.id.relative_layout);
        fixed_view_pager = findViewById(R.id.fixed_view_pager);
        card_view_back = findViewById(R.id.card_view_back);
        text_view_page = findViewById(R.id.text_view_page);

        StatusBarUtil statusBarUtil = new StatusBarUtil(PreviewActivity.this);
        statusBarUtil.setStatusBarHide(relative_layout);

        intent = getIntent();
        // The caller must put a string list under "text"; without it this is null and the size
        // call below throws.
        previewItemArrayListString = intent.getStringArrayListExtra("text");
        // Defaults to the first page when no "int" extra is given; the value goes to
        // setCurrentItem unchanged.
        nTh = intent.getIntExtra("int", 0);

        // Shows a one-based counter before any page change; an empty list gives "1/0".
        text_view_page.setText("1/" + previewItemArrayListString.size());

        card_view_back.setOnClickListener(v -> finish());

        fixed_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages reads "3/5".
                text_view_page.setText((position + 1) + "/" + previewItemArrayListString.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        previewActivityAdapter = new DialogImageViewerAdapter(getApplicationContext(), previewItemArrayListString);
        fixed_view_pager.setAdapter(previewActivityAdapter);
        fixed_view_pager.setCurrentItem(nTh);
    }

}
