/*
 * Shows the detail screen for one mod entry. onCreate copies the entry's fields from
 * ActivityTransitionHelper into fields, fills the header views, and passes the id and collection
 * to helpers for preview images, description, likes, the uploader's other contents and native ads.
 * The share button builds a deep link asynchronously and opens a share chooser. The download card
 * opens a bottom sheet that receives the entry fields as arguments. The last step reads the
 * uploader's USERS document, and comments are only initialized inside that read's completion
 * callback, so they start after the profile lookup finishes or fails.
 */
package com.lorrodex.mcpe.FolderMod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.FolderPublic.ActivityTransition.ActivityTransitionHelper;
import com.lorrodex.mcpe.FolderPublic.Ads.NativeAdsHelper;
import com.lorrodex.mcpe.FolderPublic.Comment.CommentHelper;
import com.lorrodex.mcpe.FolderPublic.Description.DescriptionHelper;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.FolderPublic.Download.DownloadHelper;
import com.lorrodex.mcpe.FolderPublic.Likes.LikeHelper;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewHelper;
import com.lorrodex.mcpe.FolderPublic.Report.Report;
import com.lorrodex.mcpe.FolderPublic.User.MapMasterContentsHelper;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.FolderUtil.dynamicLink.AppsFlyerDeepLinkGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

import me.relex.circleindicator.CircleIndicator;

public class ActivityMOD extends AppCompatActivity {
    /**
     * Entry fields filled once in onCreate; the share and download click listeners and the USERS
     * callback read them later, so they must be set before those listeners can fire.
     */
    private String id, thumbnail, title, date, collection, type, version, uploaderID;
    private int likes, downloads;
    /**
     * Both default to 0 and are overwritten from the transition data in onCreate; the download
     * sheet receives them as "fileSize" and "price".
     */
    private long fileSize = 0;
    private int price = 0;

    private CircleImageView circle_image_view_user;
    private TextView text_view_user_id, text_view_user_name;

    private FirebaseUser firebaseUser;
    private FirebaseFirestore db;
    private DownloadHelper downloadHelper;

    private ViewPager view_pager_preview;

    private CircleIndicator circle_indicator;

    private ShimmerFrameLayout shimmer_frame_layout;
    private CircularProgressIndicator progress_indicator, circular_progress_indicator;
    private TextView text_view_description, text_view_title, text_view_date, text_view_download, text_view_warn, text_view_settings, text_view_version, text_view_like;
    private RelativeLayout relative_layout_top, relative_layout_like;
    private ImageView image_view_back, image_view_share;

    private DialogProgressLoading dialog_progress_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_map);

        db = FirebaseFirestore.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        view_pager_preview = findViewById(R.id.view_pager_preview);

        image_view_back = findViewById(R.id.image_view_back);
        text_view_title = findViewById(R.id.text_view_title);
        text_view_date = findViewById(R.id.text_view_date);
        text_view_download = findViewById(R.id.text_view_download);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        text_view_description = findViewById(R.id.text_view_description);
        image_view_share = findViewById(R.id.image_view_share);
        text_view_warn = findViewById(R.id.text_view_warn);
        text_view_settings = findViewById(R.id.text_view_settings);
        text_view_version = findViewById(R.id.text_view_version);

        circle_image_view_user = findViewById(R.id.circle_image_view_user);
        text_view_user_name = findViewById(R.id.text_view_user_name);
        text_view_user_id = findViewById(R.id.text_view_user_id);

        progress_indicator = findViewById(R.id.progress_indicator);

        dialog_progress_loading = new DialogProgressLoading(getSupportFragmentManager());

        ActivityTransitionHelper activityTransitionHelper = new ActivityTransitionHelper(this);
        id = activityTransitionHelper.getKey();
        thumbnail = activityTransitionHelper.getThumbnail();
        title = activityTransitionHelper.getTitle();
        date = activityTransitionHelper.getDate();
        likes = activityTransitionHelper.getLikes();
        downloads = activityTransitionHelper.getDownloads();
        collection = activityTransitionHelper.getCollection();
        type = activityTransitionHelper.getType();
        version = activityTransitionHelper.getVersion();
        uploaderID = activityTransitionHelper.getUploaderID();
        fileSize = activityTransitionHelper.getFileSize();
        price = activityTransitionHelper.getPrice();

        // The spinner is shown and the description hidden at first; both views are handed to
        // DescriptionHelper further down.
        circular_progress_indicator.setVisibility(View.VISIBLE);
        text_view_description.setVisibility(View.GONE);
        progress_indicator.setVisibility(View.GONE);
        text_view_warn.setVisibility(View.VISIBLE);
        text_view_settings.setVisibility(View.VISIBLE);

        text_view_title.setText(title);
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        text_view_download.setText("\u318d " + PrettyTexter.formatter(downloads) + " " + getResources().getString(R.string.times));
        // The version gets a trailing " +", so a version of "1.20" is shown as "1.20 +".
        text_view_version.setText(version + " +");

        DialogProgressLoadingShare dialog_progress_loading_share = new DialogProgressLoadingShare(getSupportFragmentManager());
        // A link is generated on every click; the loading dialog stays open until one of the two
        // callbacks below closes it.
        image_view_share.setOnClickListener(view -> {
            dialog_progress_loading_share.showDialog();
            // The link is built from the collection, entry id, title and thumbnail, with a
            // bracketed label made from the mod string resource.
            new AppsFlyerDeepLinkGenerator(getApplicationContext(), collection, id, title, thumbnail, "[" + getString(R.string.mod) + "]", new AppsFlyerDeepLinkGenerator.OnStateListener() {
                @Override
                public void onSuccess(String link) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                    sendIntent.setType("text/plain");
                    // The loading dialog is closed before the chooser starts, so it does not
                    // remain on screen behind the chooser.
                    dialog_progress_loading_share.wasShowing = false;
                    dialog_progress_loading_share.closeDialog();

                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }

                @Override
                public void onFailed(String error) {
                    // On failure, the error text from the generator is shown as a short toast
                    // after the dialog closes.
                    dialog_progress_loading_share.wasShowing = false;
                    dialog_progress_loading_share.closeDialog();
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            }).generate();
        });

        db = FirebaseFirestore.getInstance();

        progress_indicator.setVisibility(View.GONE);

        text_view_title.setText(title);
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        text_view_download.setText("\u318d " + PrettyTexter.formatter(downloads) + " " + getResources().getString(R.string.times));
        findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

        // Passes the uploader id and the current entry id so the helper can work with the
        // uploader's contents alongside this entry.
        new MapMasterContentsHelper(this).initialize(uploaderID, id);

        // A new bottom sheet is created on each click. Because it is not cancelable, back presses
        // and outside touches do not dismiss it.
        findViewById(R.id.material_card_view_download).setOnClickListener(view -> {
            BottomSheetDialogFragment bottomSheetModDownloads = new DialogDownloadContents(this);
            bottomSheetModDownloads.setCancelable(false);
            Bundle data = new Bundle();
            // "CATEGORY" marks the sheet as opened for a mod. The remaining keys carry this
            // entry's price, size, uploader, collection, id and file type.
            data.putString("CATEGORY", "MOD");
            data.putString("thumbnail", thumbnail);
            data.putString("title", title);
            data.putInt("price", price);
            data.putLong("fileSize", fileSize);
            data.putString("user", uploaderID);
            data.putString("collection", collection);
            data.putString("contentsID", id);
            data.putString("fileType", type);
            bottomSheetModDownloads.show(getSupportFragmentManager(), bottomSheetModDownloads.getTag());
            bottomSheetModDownloads.setArguments(data);
        });

        // The like count from the transition data is the starting value given to LikeHelper,
        // together with the ids it needs for this entry.
        LikeHelper likeHelper = new LikeHelper(this, collection, "MOD", id, title, thumbnail, likes, uploaderID);
        likeHelper.initialize();

        Report report = new Report(this, collection, id);

        PreviewHelper previewHelper = new PreviewHelper(this);
        // The same "MOD_COMPLICATED" tag is passed to both the preview and the description
        // helpers, together with the entry id.
        previewHelper.performViewPager(view_pager_preview, thumbnail, id, "MOD_COMPLICATED");

        DescriptionHelper descriptionHelper = new DescriptionHelper(this);
        descriptionHelper.performDescription(circular_progress_indicator, text_view_description, "MOD_COMPLICATED", id);

        NativeAdsHelper nativeAdsHelper = new NativeAdsHelper(this);
        nativeAdsHelper.refreshAd();

        // The uploader profile loads only when the USERS document exists and has profileImage,
        // name and description. If any field is missing, or the read fails, the user header stays
        // empty; comments are initialized either way.
        db.collection("USERS").document(uploaderID).get().addOnCompleteListener(task -> {
            // name stays "" unless the profile fields load, so in that case comments are
            // initialized with an empty name.
            String name = "";
            if (task.isSuccessful()) {
                DocumentSnapshot result = task.getResult();
                if (result.exists()) {
                    if (result.contains("profileImage") && result.contains("name") && result.contains("description")) {
                        String profileURL = result.getString("profileImage");
                        name = result.getString("name");
                        String description = result.getString("description");

                        Glide.with(getApplicationContext()).load(profileURL).into(circle_image_view_user);
                        // The id label shows only the first six characters of uploaderID; for
                        // example, "a1b2c3d4" is displayed as "a1b2c3".
                        if (uploaderID != null) text_view_user_id.setText(uploaderID.substring(0, 6));
                        text_view_user_name.setText(name);
                    }
                }
            }

            // Comments are editable only when a user is signed in and their uid equals uploaderID.
            // A missing user or missing uploader id gives false.
            boolean editable;
            if (firebaseUser != null && uploaderID != null) {
                editable = uploaderID.equals(firebaseUser.getUid());
            } else editable = false;

            // Created inside the callback so that it gets the loaded name and the editable flag,
            // and so it runs whether or not the read succeeded.
            CommentHelper commentHelper = new CommentHelper(ActivityMOD.this);
            commentHelper.initialize(collection, id, name, editable);
        });
    }
}
