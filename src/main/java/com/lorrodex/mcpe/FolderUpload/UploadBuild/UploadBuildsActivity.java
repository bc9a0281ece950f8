/*
 * Hosts a four-step upload form in a pager with swiping turned off, so the only way between steps
 * is through the previous and next buttons. Each button moves the pager first and then adjusts the
 * position field. The pager's page-selected callback updates the page counter and shows or hides
 * the buttons at either end. The header joins two string resources, and the back icon closes the
 * screen.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBuild;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.FolderUpload.UploadMap.UploadMap;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadDescription;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImage;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadPrimary;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class UploadBuildsActivity extends AppCompatActivity {

    private CustomViewPager viewPager;
    private RelativeLayout relative_layout_prev, relative_layout_next;
    private TextView text_view_upload, text_view_page;
    /**
     * Must equal the number of fragments added to the adapter below, since it bounds the next
     * button and decides when that button hides.
     */
    private final int MAX_PAGE = 4;
    /**
     * Zero-based index of the shown step, changed only by the two buttons; it starts at 0 to match
     * the pager's first page.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_builds);

        new StatusBarUtil(this).setStatusBarColorByResource(R.color.white, false);

        viewPager = findViewById(R.id.viewPager);
        relative_layout_prev = findViewById(R.id.relative_layout_prev);
        relative_layout_next = findViewById(R.id.relative_layout_next);
        text_view_upload = findViewById(R.id.text_view_upload);
        text_view_page = findViewById(R.id.text_view_page);

        text_view_upload.setText(
                getResources().getString(R.string.builds) + " " + getResources().getString(R.string.upload));

        // The first step has nothing before it, so the previous button starts hidden.
        relative_layout_prev.setVisibility(View.GONE);
        // With swiping off, only the buttons change pages, which keeps the position field in step
        // with the pager.
        viewPager.setPagingEnabled(false);

        // Shows "(1/4)" at start: index 0 plus one, over MAX_PAGE.
        text_view_page.setText("(" + (position + 1) + "/" + MAX_PAGE + ")");

        VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), 1);
        adapter.addFragment(new UploadPrimary());
        adapter.addFragment(new UploadImage());
        adapter.addFragment(new UploadDescription());
        adapter.addFragment(new UploadMap());
        viewPager.setAdapter(adapter);
        // A limit of 5 exceeds the four pages, so every fragment stays alive and keeps what the
        // user entered while other steps are shown.
        viewPager.setOffscreenPageLimit(5);

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        relative_layout_prev.setOnClickListener(v -> {
            // Setting the item fires onPageSelected with the new index, which adjusts the buttons;
            // the field is decremented afterwards.
            if (position > 0) {
                viewPager.setCurrentItem(position - 1);
                position--;
            }
        });

        relative_layout_next.setOnClickListener(v -> {
            // With MAX_PAGE 4 this allows moving forward only from indices 0 to 2, so index 3 is
            // the last step.
            if (position < (MAX_PAGE - 1)) {
                viewPager.setCurrentItem(position + 1);
                position++;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so this reads the pager's new index; for
                // example, index 3 gives "(4/4)" and hides the next button.
                text_view_page.setText("(" + (position + 1) + "/" + MAX_PAGE + ")");
                if (position == 0) {
                    relative_layout_prev.setVisibility(View.GONE);
                } else if (position == (MAX_PAGE - 1)) {
                    relative_layout_next.setVisibility(View.GONE);
                } else {
                    // Any middle step needs both buttons, and this brings back whichever one an
                    // end step hid.
                    relative_layout_next.setVisibility(View.VISIBLE);
                    relative_layout_prev.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
