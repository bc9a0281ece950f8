/*
 * Hosts the four-page server upload flow in a CustomViewPager with swiping turned off, so the prev
 * and next buttons are the way to move between pages. A position counter changed by those buttons
 * decides the target page. The pager's page-selected callback updates the "(n/4)" label and shows
 * or hides the buttons.
 */
package com.lorrodex.mcpe.FolderUpload.UploadServer;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadDescription;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImage;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class UploadServerActivity extends AppCompatActivity {


    private CustomViewPager viewPager;
    private RelativeLayout relative_layout_prev, relative_layout_next;
    private TextView text_view_upload, text_view_page;

    /**
     * Must equal the number of fragments added to the adapter below (four), or the label and the
     * bounds on the next button go wrong.
     */
    private final int MAX_PAGE = 4;
    /**
     * Zero-based page index, changed only by the prev and next handlers.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_server);


        new StatusBarUtil(this)
                .setStatusBarColorByResource(R.color.white, false);

        /** RESOURCES */
        viewPager = findViewById(R.id.viewPager);
        relative_layout_prev = findViewById(R.id.relative_layout_prev);
        relative_layout_next = findViewById(R.id.relative_layout_next);
        text_view_upload = findViewById(R.id.text_view_upload);
        text_view_page = findViewById(R.id.text_view_page);

        /** SETUP:VIEW */
        text_view_upload.setText(
                getResources().getString(R.string.server) + " " + getResources().getString(R.string.upload));

        // The activity starts on page 0, so prev starts hidden and the label reads "(1/4)".
        relative_layout_prev.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        text_view_page.setText("(" + (position + 1) + "/" + MAX_PAGE + ")");

        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), 1);
        vpAdapter.addFragment(new UploadServerPrimary());
        vpAdapter.addFragment(new UploadImage());
        vpAdapter.addFragment(new UploadDescription());
        vpAdapter.addFragment(new UploadServer());

        viewPager.setAdapter(vpAdapter);
        // A limit of 5 on each side is more than the 3 other pages, so all four fragments stay
        // alive and keep their views while the user moves between pages.
        viewPager.setOffscreenPageLimit(5);

        findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

        relative_layout_prev.setOnClickListener(view -> {
            if (position > 0) {
                // Selecting the page first fires onPageSelected with the new index; position is
                // then brought in line with it.
                viewPager.setCurrentItem(position - 1);
                position--;
            }
        });

        relative_layout_next.setOnClickListener(view -> {
            // On the last page position is 3 and 3 < 3 is false, so next does nothing.
            if (position < MAX_PAGE - 1) {
                viewPager.setCurrentItem(position + 1);
                position++;
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                text_view_page.setText("(" + (i + 1) + "/" + MAX_PAGE + ")");
                // Page 0 hides only prev and the last page hides only next; pages 1 and 2 show
                // both. So going 0→1 or 3→2 makes the hidden button visible again.
                if (i == 0) {
                    relative_layout_prev.setVisibility(View.GONE);
                } else if (i == MAX_PAGE - 1) {
                    relative_layout_next.setVisibility(View.GONE);
                } else {
                    relative_layout_next.setVisibility(View.VISIBLE);
                    relative_layout_prev.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

}
