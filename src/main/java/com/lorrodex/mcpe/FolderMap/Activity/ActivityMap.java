/*
 * Shows the detail screen for one content item, using the item fields read from the launching
 * Intent through ActivityTransitionHelper. onCreate fills the title, date, download count and
 * version labels from those fields. It wires the back, share and download buttons. It hands likes,
 * reporting, preview images, description, native ads and the uploader's other contents to separate
 * helpers. It then fetches the uploader's document from the USERS collection, fills the uploader
 * header from it and sets up comments for a signed-in viewer. category and categoryName are
 * protected so a subclass can show another content type on the same screen.
 */
package com.lorrodex.mcpe.FolderMap.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderPublic.ActivityTransition.ActivityTransitionHelper;
import com.lorrodex.mcpe.FolderPublic.Ads.NativeAdsHelper;
import com.lorrodex.mcpe.FolderPublic.Comment.CommentHelper;
import com.lorrodex.mcpe.FolderPublic.Description.DescriptionHelper;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.FolderPublic.Likes.LikeHelper;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewHelper;
import com.lorrodex.mcpe.FolderPublic.Report.Report;
import com.lorrodex.mcpe.FolderPublic.User.MapMasterContentsHelper;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.FolderUtil.dynamicLink.AppsFlyerDeepLinkGenerator;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityMap extends AppCompatActivity {
    private TextView text_view_title, text_view_download, text_view_date, text_view_user_id, text_view_description, text_view_version, text_view_user_name;
    private CircularProgressIndicator circular_progress_indicator, progress_indicator;
    private FirebaseFirestore db;
    private CircleImageView circle_image_view_user;
    private ViewPager view_pager_preview;
    private RecyclerView recycler_view_comment;

    private ImageView image_view_share;
    /**
     * Copied from the launch data in onCreate and read later by the share, download and helper
     * calls; id is the item's document key and uploaderID is the key looked up in USERS.
     */
    private String title, date, thumbnail, collection, id, version, uploaderID;
    private long fileSize = 0;
    /**
     * The explicit 0 sets only price; downloads and likes start at 0 by default, and all three are
     * overwritten from the launch data.
     */
    private int downloads, likes, price = 0;
    /**
     * Shared between the share click and the asynchronous generator callbacks, which close it.
     */
    private DialogProgressLoadingShare dialogProgressLoadingShare;
    /**
     * Read once in onCreate and null when nobody is signed in; it decides whether comments are set
     * up and whether the viewer counts as the uploader.
     */
    private FirebaseUser firebaseUser;
    /**
     * The content type this screen shows, with its name; ActivityTEXTURE shows textures here.
     */
    protected String category = "MAP";
    /**
     * String resource for the category's display name, used only to build the bracketed item type
     * in the share link.
     */
    protected int categoryName = R.string.map;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_map);
        view_pager_preview = findViewById(R.id.view_pager_preview);
        text_view_title = findViewById(R.id.text_view_title);
        text_view_date = findViewById(R.id.text_view_date);
        text_view_download = findViewById(R.id.text_view_download);
        text_view_user_id = findViewById(R.id.text_view_user_id);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        text_view_description = findViewById(R.id.text_view_description);
        image_view_share = findViewById(R.id.image_view_share);
        text_view_version = findViewById(R.id.text_view_version);
        recycler_view_comment = findViewById(R.id.recycler_view_comment);
        circle_image_view_user = findViewById(R.id.circle_image_view_user);
        text_view_user_name = findViewById(R.id.text_view_user_name);
        progress_indicator = findViewById(R.id.progress_indicator);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Kept hidden at creation. This screen never makes it visible itself; the comments are set
        // up only after the uploader lookup completes, and only for a signed-in user.
        recycler_view_comment.setVisibility(View.GONE);
        ActivityTransitionHelper activityTransitionHelper = new ActivityTransitionHelper(this);
        // Every item field must be read here before any listener or helper below uses it; the
        // helpers receive these values, not the Intent.
        id = activityTransitionHelper.getKey();
        thumbnail = activityTransitionHelper.getThumbnail();
        title = activityTransitionHelper.getTitle();
        date = activityTransitionHelper.getDate();
        likes = activityTransitionHelper.getLikes();
        downloads = activityTransitionHelper.getDownloads();
        collection = activityTransitionHelper.getCollection();
        version = activityTransitionHelper.getVersion();
        uploaderID = activityTransitionHelper.getUploaderID();
        fileSize = activityTransitionHelper.getFileSize();
        price = activityTransitionHelper.getPrice();

        // A version of "1.19" is shown as "1.19 +".
        String downloadText = version + " +";
        text_view_version.setText(downloadText);
        // The spinner and the hidden description view are both handed to DescriptionHelper further
        // down, which receives them together with the item key.
        circular_progress_indicator.setVisibility(View.VISIBLE);
        text_view_description.setVisibility(View.GONE);
        dialogProgressLoadingShare = new DialogProgressLoadingShare(getSupportFragmentManager());


        // A share link is built asynchronously. The progress dialog stays up until a URL arrives or generation fails.
        image_view_share.setOnClickListener(view -> {
            dialogProgressLoadingShare.showDialog();
            // The localized category name is wrapped in brackets, so a name of "Map" gives
            // "[Map]".
            String ITEM_TYPE = "[" + getString(categoryName) + "]";
            AppsFlyerDeepLinkGenerator appsFlyerDeepLinkGenerator = new AppsFlyerDeepLinkGenerator(getApplicationContext(), collection, id, title, thumbnail, ITEM_TYPE, new AppsFlyerDeepLinkGenerator.OnStateListener() {
                @Override public void onSuccess(String url) {
                    Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                    intent.setType("text/plain");
                    // The flag is cleared before closeDialog, which keeps the dialog helper's own
                    // bookkeeping consistent with the close. On failure the same two steps run
                    // before the toast is shown.
                    dialogProgressLoadingShare.wasShowing = false;
                    dialogProgressLoadingShare.closeDialog();
                    // The URL is sent as plain text, and the chooser lets the user pick the target
                    // app.
                    startActivity(Intent.createChooser(intent, "Share"));
                }

                @Override public void onFailed(String string) {
                    dialogProgressLoadingShare.wasShowing = false;
                    dialogProgressLoadingShare.closeDialog();
                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                }
            });
            appsFlyerDeepLinkGenerator.generate();
        });

        db = FirebaseFirestore.getInstance();
        progress_indicator.setVisibility(View.GONE);
        text_view_title.setText(title);
        // The stored date string goes to UTC_TIME with this context to produce the label shown on
        // the device.
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        // The label is a separator character, the formatter's text for the download count, and the
        // localized "times" word; for example, 1500 downloads gives the separator, the formatted
        // 1500, then that word.
        String formattedNumber = "\u318d " + PrettyTexter.formatter(downloads) + " " + getResources().getString(R.string.times);
        text_view_download.setText(formattedNumber);
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Called with the uploader key and this item's key.
        new MapMasterContentsHelper(this).initialize(uploaderID, id);
        View view_dl = findViewById(R.id.material_card_view_download);
        view_dl.setOnClickListener(view -> {
            // Because the sheet is not cancelable, a back press or a tap outside it does not
            // dismiss it.
            BottomSheetDialogFragment bottomDialog = new DialogDownloadContents(this);
            bottomDialog.setCancelable(false);
            Bundle bundle = new Bundle();
            // Uses the same keys as the adapter's download card, but CATEGORY comes from the
            // overridable category field instead of a fixed "MAP".
            bundle.putString("CATEGORY", category);
            bundle.putString("thumbnail", thumbnail);
            bundle.putString("title", title);
            bundle.putInt("price", price);
            bundle.putLong("fileSize", fileSize);
            bundle.putString("user", uploaderID);
            bundle.putString("collection", collection);
            bundle.putString("contentsID", id);
            bottomDialog.show(getSupportFragmentManager(), bottomDialog.getTag());
            bottomDialog.setArguments(bundle);
        });

        // The category and its "_COMPLICATED" key below are passed as separate strings.
        // Keep each value paired with the helper that expects it.
        new LikeHelper(this, collection, category, id, title, thumbnail, likes, uploaderID).initialize();
        new Report(this, collection, id);
        new PreviewHelper(this).performViewPager(view_pager_preview, thumbnail, id, category + "_COMPLICATED");
        new DescriptionHelper(this).performDescription(circular_progress_indicator, text_view_description, category + "_COMPLICATED", id);
        new NativeAdsHelper(this).refreshAd();

        // Asynchronous uploader lookup. name starts empty, so CommentHelper receives "" when the
        // lookup fails or the document lacks a field.
        db.collection("USERS").document(uploaderID).get().addOnCompleteListener(task -> {
            String name = "";
            if (task.isSuccessful()) {
                DocumentSnapshot documentSnapshot = task.getResult();
                // The header is filled only if all three fields exist, even though description is
                // never read. If any field is missing, or the fetch fails, the header stays blank;
                // comments are set up either way.
                if (documentSnapshot.exists() && documentSnapshot.contains("profileImage") && documentSnapshot.contains("name") && documentSnapshot.contains("description")) {
                    String profileImage = documentSnapshot.getString("profileImage");
                    name = documentSnapshot.getString("name");
                    Glide.with(getApplicationContext()).load(profileImage).into(circle_image_view_user);
                    if (uploaderID != null) {
                        // Shows only the first six characters of the uploader key as a short id.
                        text_view_user_id.setText(uploaderID.substring(0, 6));
                    }
                    text_view_user_name.setText(name);
                }
            }
            if (firebaseUser != null) {
                // The last argument is true only when the signed-in user's uid equals uploaderID,
                // meaning the viewer uploaded this item.
                new CommentHelper(this).initialize(collection, id, name, uploaderID != null && (uploaderID.equals(firebaseUser.getUid())));
            }
        });
    }
}
