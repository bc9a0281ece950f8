/*
 * Shows one multi-page guide as swipeable pages. The Firestore document id comes from the "key"
 * Intent extra and is read from the GUIDE_COMPLICATED collection. Each map in its "pages" array
 * becomes an ItemGUIDEPage from its "text" and "image" values. A page-change callback keeps the
 * "current/total" label in step with page and maxPage.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityGUIDEPage extends AppCompatActivity {

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private ViewPager2 view_pager_2;

    private ImageView image_view_back;

    private TextView text_view_page;

    /**
     * Zero-based index of the page on screen.
     */
    private int page = 0;

    /**
     * Number of loaded pages; it stays 0 until the Firestore read succeeds.
     */
    private int maxPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView((R.layout.activity_guidepage));

        view_pager_2 = findViewById(R.id.view_pager_2);
        image_view_back = findViewById(R.id.image_view_back);
        text_view_page = findViewById(R.id.text_view_page);

        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                page = position;

                // Shows a one-based position. For example, position 2 of 5 pages shows "3/5".
                text_view_page.setText((page + 1) + "/" + maxPage);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        String key = getIntent().getStringExtra("key");

        db.collection("GUIDE_COMPLICATED")
                .document(key)
                .get()
                .addOnSuccessListener((snapshotv) -> {

                    if (snapshotv.exists()) {

                        ArrayList<ItemGUIDEPage> arr_book = new ArrayList<>();

                        // A document with no "pages" field gives null here, which leaves arr_book
                        // empty and maxPage at 0.
                        ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) snapshotv.get("pages");

                        if (arr != null) {
                            for (HashMap<String, Object> m : arr) {
                                String image = (String) m.get("image");
                                String text = (String) m.get("text");
                                // The constructor takes the text first and the image second. A map
                                // with no "text" or "image" entry passes null for it.
                                arr_book.add(new ItemGUIDEPage(text, image));
                            }
                        }

                        maxPage = arr_book.size();

                        // Sets the label once before any page change, while page is still 0, so a
                        // 4-page guide shows "1/4".
                        text_view_page.setText((page + 1) + "/" + arr_book.size());

                        // Inside the lambda, this still means the activity, because lambdas do not
                        // rebind it.
                        view_pager_2.setAdapter(new ItemAdapterGUIDEPage(arr_book, this));

                    }

                }).addOnFailureListener((e) -> {

        });

    }

}
