// Stand-in for Google Play services' com.google.android.gms.oss.licenses.OssLicensesMenuActivity:
// a plain screen, built in code, with the title set by setActivityTitle and the list of the
// open-source libraries the app uses.
package com.google.android.gms.oss.licenses;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Unlike the library screen, which lists the libraries recorded at build time and opens each
 * license text when tapped, this stub shows a fixed list of names with no tap handling;
 * setActivityTitle only takes effect for screens created after it is called.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static String activityTitle = "Open source licenses";

    private static final String[] LIBRARIES = {
            "Android Jetpack (AndroidX): Activity, AppCompat, CardView, ConstraintLayout, Core, DocumentFile, Fragment, Lifecycle, RecyclerView, ViewPager, ViewPager2",
            "Material Components for Android",
            "Firebase Android SDK (Auth, Firestore, Realtime Database, Storage, Messaging, Dynamic Links)",
            "FirebaseUI for Android",
            "Google Play services (Ads, Tasks, OSS Licenses)",
            "Play Install Referrer Library",
            "Glide",
            "jsoup",
            "Apache Commons Lang",
            "Zip4j",
            "Kotlin Standard Library",
            "Shimmer for Android",
            "CircleImageView",
            "CircleIndicator",
            "android-youtube-player",
            "Algolia Search API Client for Android",
            "PhotoView",
            "TedImagePicker",
            "SparkButton",
            "PreviewOffsetViewPager",
            "SkinViewAndroid",
            "ColorPicker (mrudultora)",
            "AndroidPhotoFilters",
            "FCMSend",
    };

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(activityTitle);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(activityTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }
}
