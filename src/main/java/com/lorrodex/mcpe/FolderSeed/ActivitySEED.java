/*
 * Shows the detail screen of one seed upload and wires up its actions. onCreate binds the views
 * and takes the seed's id, collection, uploader and displayed values from
 * ActivityTransitionHelper. It fills the text fields from those values without reading the seed
 * document itself. It then hands work to helpers: a deep-link share, a download bottom sheet, the
 * uploader's latest uploads, likes, reporting, preview, description and an ad. Last, it reads the
 * uploader's USERS document to show their profile, and only then starts the comment section, which
 * needs the uploader's name and whether the signed-in user is the uploader.
 */
package com.lorrodex.mcpe.FolderSeed;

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
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.relex.circleindicator.CircleIndicator;

public class ActivitySEED extends AppCompatActivity {

    private ViewPager view_pager_preview;
    private CircleIndicator circle_indicator;
    private ImageView image_view_back, image_view_share;
    private TextView text_view_title, text_view_download, text_view_date, text_view_description, text_view_version, text_view_seed,
            text_view_user_name, text_view_user_id;
    private CircularProgressIndicator circular_progress_indicator, progress_indicator;
    /**
     * price is only set by its initializer, so the download sheet always receives 0; fileSize
     * starts at 0 but is overwritten from the transition data in onCreate.
     */
    private String id, collection, stringDate, title, seed, thumbnail, uploaderID, version;
    private int downloads, likes, comments, price = 0;
    private long fileSize = 0;
    private ShimmerFrameLayout shimmer_frame_layout;
    private CircleImageView circle_image_view_user;
    private FirebaseFirestore db;
    private FirebaseUser firebaseUser;
    private DownloadHelper downloadHelper;
    private DialogProgressLoading dialog_progress_loading;
    private RelativeLayout relative_layout_top, relative_layout_like;
    private TextView text_view_like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_map);

        // Read once when the screen is created; the owner check for comments uses this value even
        // if the sign-in state changes later.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        view_pager_preview = findViewById(R.id.view_pager_preview);
        image_view_back = findViewById(R.id.image_view_back);
        text_view_title = findViewById(R.id.text_view_title);
        text_view_date = findViewById(R.id.text_view_date);
        text_view_download = findViewById(R.id.text_view_download);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        text_view_description = findViewById(R.id.text_view_description);
        image_view_share = findViewById(R.id.image_view_share);
        text_view_seed = findViewById(R.id.text_view_seed);
        text_view_version = findViewById(R.id.text_view_version);
        circle_image_view_user = findViewById(R.id.circle_image_view_user);
        text_view_user_name = findViewById(R.id.text_view_user_name);
        text_view_user_id = findViewById(R.id.text_view_user_id);
        progress_indicator = findViewById(R.id.progress_indicator);

        // Every identifying value used below, namely id, collection and uploaderID, comes from
        // this helper, so the later reads, likes, reports and comments all depend on it.
        ActivityTransitionHelper activityTransitionHelper = new ActivityTransitionHelper(this);

        db = FirebaseFirestore.getInstance();

        id = activityTransitionHelper.getKey();
        thumbnail = activityTransitionHelper.getThumbnail();
        title = activityTransitionHelper.getTitle();
        stringDate = activityTransitionHelper.getDate();
        likes = activityTransitionHelper.getLikes();
        downloads = activityTransitionHelper.getDownloads();
        comments = activityTransitionHelper.getComments();
        collection = activityTransitionHelper.getCollection();
        seed = activityTransitionHelper.getSeed();
        version = activityTransitionHelper.getVersion();
        uploaderID = activityTransitionHelper.getUploaderID();
        fileSize = activityTransitionHelper.getFileSize();

        // The version is shown followed by " +", so for example 1.20 becomes "1.20 +".
        text_view_version.setText(version + " +");
        text_view_seed.setText(seed);

        dialog_progress_loading = new DialogProgressLoading(getSupportFragmentManager());

        // The circular indicator is shown and the description hidden here; both views are then
        // handed to DescriptionHelper.
        progress_indicator.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        text_view_description.setVisibility(View.GONE);

        DialogProgressLoadingShare dialogProgressLoadingShare = new DialogProgressLoadingShare(getSupportFragmentManager());
        // Each tap shows the loading dialog and starts a new link generation from the collection,
        // id, title, thumbnail and a bracketed seed label; the result comes back through one of
        // the two callbacks.
        image_view_share.setOnClickListener(view -> {

            dialogProgressLoadingShare.showDialog();

            new AppsFlyerDeepLinkGenerator(getApplicationContext(), collection, id, title, thumbnail, "[" +
                    getString(R.string.seed) + "]", new AppsFlyerDeepLinkGenerator.OnStateListener() {
                @Override
                public void onSuccess(String generatedLink) {

                    // On success the link is offered through a plain-text send chooser.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, generatedLink);
                    shareIntent.setType("text/plain");

                    // The flag is cleared before the dialog is closed so that it does not treat
                    // the close as a user dismissal.
                    dialogProgressLoadingShare.wasShowing = false;

                    dialogProgressLoadingShare.closeDialog();

                    startActivity(Intent.createChooser(shareIntent, "Share"));

                }

                @Override
                public void onFailed(String exception) {

                    // The flag is reset the same way as on success, then the generator's message
                    // is shown in a toast.
                    dialogProgressLoadingShare.wasShowing = false;
                    dialogProgressLoadingShare.closeDialog();

                    Toast.makeText(getApplicationContext(), exception, Toast.LENGTH_SHORT).show();


                }

            }).generate();


        });


        db = FirebaseFirestore.getInstance();

        progress_indicator.setVisibility(View.GONE);

        text_view_title.setText(title);
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(stringDate, this));
        // The download count goes through PrettyTexter and is followed by the localized times
        // word.
        text_view_download.setText("\u318d " + PrettyTexter.formatter(downloads) + " " + getResources().getString(R.string.times));

        // The back icon only closes this screen.
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();


            }

        });

        // Fills the row of up to five latest uploads by the same uploader, passing this seed's id
        // on to its adapters.
        new MapMasterContentsHelper(this).initialize(uploaderID, id);

        // Opens the download sheet with the details it needs; setCancelable(false) stops back
        // presses and outside taps from closing it.
        findViewById(R.id.material_card_view_download).setOnClickListener(view -> {

            BottomSheetDialogFragment dialogDownloadContents = new DialogDownloadContents(ActivitySEED.this);
            dialogDownloadContents.setCancelable(false);

            Bundle bundle = new Bundle();

            // CATEGORY marks the request as a seed, and the price sent here is the field that
            // stays 0.
            bundle.putString("CATEGORY", "SEED");
            bundle.putString("thumbnail", thumbnail);
            bundle.putString("title", title);
            bundle.putInt("price", price);
            bundle.putLong("fileSize", fileSize);
            bundle.putString("user", uploaderID);
            bundle.putString("collection", collection);
            bundle.putString("contentsID", id);

            dialogDownloadContents.show(getSupportFragmentManager(), dialogDownloadContents.getTag());

            dialogDownloadContents.setArguments(bundle);


        });

        // Likes start from the count passed in at launch.
        new LikeHelper(this, collection, "SEED", id, title, thumbnail, likes, uploaderID).initialize();

        // Report is only constructed; no reference to it is kept.
        new Report(this, collection, id);

        PreviewHelper previewHelper = new PreviewHelper(this);
        // Preview and description both look up content under the SEED_COMPLICATED key with this
        // id.
        previewHelper.performViewPager(view_pager_preview, thumbnail, id, "SEED_COMPLICATED");

        new DescriptionHelper(this).performDescription(circular_progress_indicator, text_view_description, "SEED_COMPLICATED", id);

        new NativeAdsHelper(this).refreshAd();

        // Reads the uploader's profile; a failed read or a missing document leaves name empty.
        db.collection("USERS").document(uploaderID).get().addOnCompleteListener(task -> {

            String name = "";

            if (task.isSuccessful()) {

                DocumentSnapshot documentSnapshot = task.getResult();

                // The uploader's profile is shown only when it holds all three fields.
                // Comments start either way.
                if (documentSnapshot.exists()) {

                    if (documentSnapshot.contains("profileImage") && documentSnapshot.contains("name") &&
                            documentSnapshot.contains("description")) {

                        String profileImage = documentSnapshot.getString("profileImage");
                        name = documentSnapshot.getString("name");
                        String description = documentSnapshot.getString("description");

                        Glide.with(getApplicationContext()).load(profileImage).into(circle_image_view_user);

                        // Shows only the first six characters of the uploader id; substring(0, 6)
                        // throws for an id shorter than six.
                        if (uploaderID != null)
                            text_view_user_id.setText(uploaderID.substring(0, 6));

                        text_view_user_name.setText(name);

                    }

                }

            }

            boolean IS_OWNER;

            // The viewer counts as owner only when signed in and when the uploader id equals their
            // uid, so a signed-out viewer never does.
            if (firebaseUser != null && uploaderID != null && uploaderID.equals(firebaseUser.getUid())) {

                IS_OWNER = true;

            } else {

                IS_OWNER = false;

            }

            // name is empty here unless the profile held all three fields.
            new CommentHelper(this).initialize(collection, id, name, IS_OWNER);

        });


    }


}
