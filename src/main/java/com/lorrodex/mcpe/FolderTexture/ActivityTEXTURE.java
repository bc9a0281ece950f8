package com.lorrodex.mcpe.FolderTexture;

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

/**
 * Detail screen for one texture entry, the texture counterpart of ActivityMap. Every field it shows
 * arrives through the launching intent's RECEIVED_* extras, read by ActivityTransitionHelper; only
 * the uploader's profile is fetched here, from the USERS collection.
 */
public class ActivityTEXTURE extends AppCompatActivity {
    private TextView text_view_title, text_view_download, text_view_date, text_view_user_id, text_view_description, text_view_version, text_view_user_name;
    private CircularProgressIndicator circular_progress_indicator, progress_indicator;
    private FirebaseFirestore db;
    private CircleImageView circle_image_view_user;
    private ViewPager view_pager_preview;
    private RecyclerView recycler_view_comment;

    private ImageView image_view_share;
    private String title, date, thumbnail, collection, id, version, uploaderID;
    private long fileSize = 0;
    private int downloads, likes, price = 0;
    private DialogProgressLoadingShare dialogProgressLoadingShare;
    private FirebaseUser firebaseUser;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Textures share the map detail layout, as mods and seeds do.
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

        // Hidden until CommentHelper takes over, once the uploader profile has loaded.
        recycler_view_comment.setVisibility(View.GONE);
        ActivityTransitionHelper activityTransitionHelper = new ActivityTransitionHelper(this);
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

        // The version is shown as a lower bound, for example "1.19 +", as on the list card.
        text_view_version.setText(version + " +");
        circular_progress_indicator.setVisibility(View.VISIBLE);
        text_view_description.setVisibility(View.GONE);
        dialogProgressLoadingShare = new DialogProgressLoadingShare(getSupportFragmentManager());

        // The progress dialog stays up until the share link arrives.
        image_view_share.setOnClickListener(view -> {
            dialogProgressLoadingShare.showDialog();
            new AppsFlyerDeepLinkGenerator(getApplicationContext(), collection, id, title, thumbnail, "[" + getString(R.string.texture) + "]", new AppsFlyerDeepLinkGenerator.OnStateListener() {
                @Override public void onSuccess(String url) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.setType("text/plain");
                    dialogProgressLoadingShare.wasShowing = false;
                    dialogProgressLoadingShare.closeDialog();
                    startActivity(Intent.createChooser(intent, "Share"));
                }

                @Override public void onFailed(String string) {
                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                }
            }).generate();
        });

        db = FirebaseFirestore.getInstance();
        progress_indicator.setVisibility(View.GONE);
        text_view_title.setText(title);
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        text_view_download.setText("\u318d " + PrettyTexter.formatter(downloads) + " " + getResources().getString(R.string.times));
        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        new MapMasterContentsHelper(this).initialize(uploaderID, id);
        findViewById(R.id.material_card_view_download).setOnClickListener(view -> {
            // The sheet cannot be cancelled, so it must close itself. Keep the keys in step with
            // ItemAdapterTEXTURE, which builds the same bundle.
            BottomSheetDialogFragment bottomDialog = new DialogDownloadContents(ActivityTEXTURE.this);
            bottomDialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", "TEXTURE");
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

        new LikeHelper(this, collection, "TEXTURE", id, title, thumbnail, likes, uploaderID).initialize();
        new Report(this, collection, id);
        new PreviewHelper(this).performViewPager(view_pager_preview, thumbnail, id, "TEXTURE_COMPLICATED");
        new DescriptionHelper(this).performDescription(circular_progress_indicator, text_view_description, "TEXTURE_COMPLICATED", id);
        new NativeAdsHelper(this).refreshAd();

        // The header and the comments are filled only if the uploader document has all three
        // fields.
        db.collection("USERS").document(uploaderID).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot documentSnapshot = task.getResult();
                if (documentSnapshot.exists() && documentSnapshot.contains("profileImage") && documentSnapshot.contains("name") && documentSnapshot.contains("description")) {
                    String name = documentSnapshot.getString("name");
                    Glide.with(getApplicationContext()).load(documentSnapshot.getString("profileImage")).into(circle_image_view_user);
                    if (uploaderID != null) {
                        text_view_user_id.setText(uploaderID.substring(0, 6));
                    }
                    text_view_user_name.setText(name);
                    if (firebaseUser != null) {
                        // The last argument is true when the viewer is the uploader.
                        new CommentHelper(this).initialize(collection, id, name, uploaderID != null && uploaderID.equals(firebaseUser.getUid()));
                    }
                }
            }
        });
    }
}
