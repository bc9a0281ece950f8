/*
 * Shows the detail page of one server entry whose fields arrive through ActivityTransitionHelper
 * when the screen is created. onCreate binds every view, reads those fields, then hands the
 * entry's id, collection and address to helper classes for sharing, uploader contents, server
 * details, preview pages, description, comments and a native ad. The uploader's profile is read
 * from the Firestore USERS collection, and CommentHelper is started only once that read finishes.
 * It gets the uploader's name and a flag telling whether the signed-in user uploaded the entry.
 * Title and converted date are set directly, and the back card closes the screen.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderPublic.ActivityTransition.ActivityTransitionHelper;
import com.lorrodex.mcpe.FolderPublic.Ads.NativeAdsHelper;
import com.lorrodex.mcpe.FolderPublic.Comment.CommentHelper;
import com.lorrodex.mcpe.FolderPublic.Description.DescriptionHelper;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewHelper;
import com.lorrodex.mcpe.FolderPublic.Server.ServerHelper;
import com.lorrodex.mcpe.FolderPublic.User.MapMasterContentsHelper;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.CreateDynamicsLink;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.relex.circleindicator.CircleIndicator;

public class ActivitySERVER extends AppCompatActivity {

        private TextView text_view_like;
        private CustomViewPager view_pager_preview;
        private CircleIndicator circle_indicator;
        private RelativeLayout relative_layout_top;
        private CardView card_view_back;
        private TextView text_view_title;
        private TextView text_view_date;
        private TextView text_view_download;
        private CircularProgressIndicator circular_progress_indicator;
        private TextView text_view_description;
        private ShimmerFrameLayout shimmer_frame_layout;
        private ImageView image_view_share;
        private RelativeLayout relative_layout_like;
        private TextView text_view_version;
        private CircularProgressIndicator progress_indicator_comment;
        private RecyclerView recycler_view_comment;
        private CircleImageView circle_image_view_user;
        private TextView text_view_user_name;
        private TextView text_view_user_description;
        private TextView text_view_user_id;
        private CircularProgressIndicator progress_indicator;
        private MaterialCardView material_card_view_add_server;
        /**
         * Entry fields filled once in onCreate from ActivityTransitionHelper; id is the document
         * key shared by the share link, MapMasterContentsHelper, PreviewHelper, DescriptionHelper
         * and CommentHelper.
         */
        private String title;
        private String id;
        private String thumbnail;
        private String date;
        private int likes;
        private String collection;
        private String serverAddress;
        private String port;
        /**
         * Used both as the Firestore USERS document id and as the owner id compared with the
         * signed-in user's uid.
         */
        private String uploaderID;
        /**
         * Read once in onCreate and later compared inside the profile callback, so signing in or
         * out while the screen is open does not change the owner flag.
         */
        private FirebaseUser firebaseUser;
        private ActivityTransitionHelper activityTransitionHelper;
        /**
         * Created in onCreate and handed to CreateDynamicsLink, which shows it while the share link
         * is built.
         */
        private DialogProgressLoading dialog_progress_loading;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_server2);
                text_view_like = findViewById(R.id.text_view_like);
                view_pager_preview = findViewById(R.id.view_pager_preview);
                circle_indicator = findViewById(R.id.circle_indicator);
                relative_layout_top = findViewById(R.id.relative_layout_top);
                card_view_back = findViewById(R.id.card_view_back);
                text_view_title = findViewById(R.id.text_view_title);
                text_view_date = findViewById(R.id.text_view_date);
                text_view_download = findViewById(R.id.text_view_download);
                circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
                text_view_description = findViewById(R.id.text_view_description);
                shimmer_frame_layout = findViewById(R.id.shimmer_frame_layout);
                image_view_share = findViewById(R.id.image_view_share);
                relative_layout_like = findViewById(R.id.relative_layout_like);
                text_view_version = findViewById(R.id.text_view_version);
                progress_indicator_comment = findViewById(R.id.progress_indicator_comment);
                recycler_view_comment = findViewById(R.id.recycler_view_comment);
                circle_image_view_user = findViewById(R.id.circle_image_view_user);
                text_view_user_name = findViewById(R.id.text_view_user_name);
                text_view_user_description = findViewById(R.id.text_view_user_description);
                text_view_user_id = findViewById(R.id.text_view_user_id);
                progress_indicator = findViewById(R.id.progress_indicator);
                material_card_view_add_server = findViewById(R.id.material_card_view_add_server);

                // Comments stay hidden at first. Their display is left to CommentHelper, which
                // only starts after the uploader lookup completes.
                recycler_view_comment.setVisibility(View.GONE);

                /**
                 * Init Helpers
                 */

                new StatusBarUtil(this).setStatusBarHide(relative_layout_top);

                /**
                 * Get Data from ActivityTransitionHelper
                 */

                activityTransitionHelper = new ActivityTransitionHelper(this);
                // The transition helper's key becomes the entry id; it must be read before any
                // helper below is created, since every one of them receives it.
                id = activityTransitionHelper.getKey();
                thumbnail = activityTransitionHelper.getThumbnail();
                title = activityTransitionHelper.getTitle();
                date = activityTransitionHelper.getDate();
                likes = activityTransitionHelper.getLikes();
                collection = activityTransitionHelper.getCollection();
                serverAddress = activityTransitionHelper.getServerAddress();
                port = activityTransitionHelper.getServerPort();
                uploaderID = activityTransitionHelper.getUploaderID();


                /**
                 * Initialize
                 */

                circular_progress_indicator.setVisibility(View.VISIBLE);
                // Spinner visible and text hidden is the starting state of the two views handed to
                // DescriptionHelper further down.
                text_view_description.setVisibility(View.GONE);
                progress_indicator.setVisibility(View.GONE);
                // Built on the support fragment manager here, so the share click handler can reuse
                // one dialog instead of making a new one per tap.
                dialog_progress_loading = new DialogProgressLoading(getSupportFragmentManager());

                /**
                 * Create Dynamics Link
                 */

                image_view_share.setOnClickListener(v -> {
                        // The link gets the collection, the literal field name "key" with the
                        // entry id, the title, the thumbnail and a bracketed tag; if
                        // R.string.server were "Server" the tag would read "[Server]".
                        new CreateDynamicsLink(this, dialog_progress_loading).createDynamicsLink(this, collection, "key", id, title, thumbnail, "[" + getString(R.string.server) + "]");
                });

                /**
                 * Current signed-in user, null if not logged in
                 */

                firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                // Only the USERS profile read below uses this instance; other data loading is left
                // to the helpers.
                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();


                /**
                 * Map and Server Helpers
                 */

                new MapMasterContentsHelper(ActivitySERVER.this).initialize(uploaderID, id);
                // Gets the raw address, the title and the port string exactly as passed in by the
                // transition helper.
                new ServerHelper(ActivitySERVER.this).initializeServerHelper(serverAddress, title, port);

                /**
                 * Initialize for User Information
                 */

                firebaseFirestore.collection("USERS").document(uploaderID).get().addOnCompleteListener(task -> {
                        // On a failed task, a missing document, or a document without all three of
                        // profileImage, name and description, the profile views keep their layout
                        // defaults. CommentHelper is initialized in every case.
                        String uploaderName = "";
                        // Each check nests the next: a failed task skips getResult, and a missing
                        // document skips the field reads.
                        if (task.isSuccessful()) {
                                DocumentSnapshot documentSnapshot = task.getResult();
                                if (documentSnapshot.exists()) {
                                        if (documentSnapshot.contains("profileImage") && documentSnapshot.contains("name") && documentSnapshot.contains("description")) {
                                                String profileImage = documentSnapshot.getString("profileImage");
                                                String name = documentSnapshot.getString("name");
                                                // uploaderName keeps its empty starting value unless
                                                // all three fields are present, and that value is
                                                // what CommentHelper receives.
                                                uploaderName = name;
                                                String description = documentSnapshot.getString("description");

                                                /**
                                                 * For Profile Image User
                                                 */

                                                Glide.with(getApplicationContext()).load(profileImage).into(circle_image_view_user);

                                                /**
                                                 * For Name User
                                                 */

                                                if (uploaderID != null) {
                                                        // Shows only the first six characters of the
                                                        // uploader id, for example "abcdef1234" becomes
                                                        // "abcdef"; an id shorter than six characters makes
                                                        // substring throw.
                                                        text_view_user_id.setText(uploaderID.substring(0, 6));
                                                }
                                                text_view_user_name.setText(name);

                                                /**
                                                 * For Description User
                                                 */

                                                text_view_user_description.setText(description);
                                        }
                                }
                        }

                        /**
                         * Comment | Initialize
                         */

                        boolean status = false;
                        // status is true only when someone is signed in and their uid equals
                        // uploaderID; a signed-out viewer, or any other user, gives false.
                        if (firebaseUser != null) {
                                if (uploaderID != null) {
                                        if (uploaderID.equals(firebaseUser.getUid())) {
                                                status = true;
                                        }
                                }
                        }

                        // Called after the profile branch whether it succeeded or not, so comments
                        // start even when the uploader name stays empty.
                        new CommentHelper(ActivitySERVER.this).initialize(collection, id, uploaderName, status);
                });

                /**
                 * Perform View Page - Preview
                 */

                new PreviewHelper(ActivitySERVER.this).performViewPager(view_pager_preview, thumbnail, id, "SERVER_COMPLICATED");

                /**
                 * Perform View Page - Description
                 */

                new DescriptionHelper(ActivitySERVER.this).performDescription(circular_progress_indicator, text_view_description, "SERVER_COMPLICATED", id);

                /**
                 * Ads - Refresh
                 */

                new NativeAdsHelper(ActivitySERVER.this).refreshAd();

                /**
                 * Set Title and Date
                 */

                text_view_title.setText(title);
                // The stored date string is converted by UTC_TIME against the device clock before
                // display rather than shown as stored.
                text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, ActivitySERVER.this));

                /**
                 * Back
                 */

                card_view_back.setOnClickListener(view -> {
                        // Closes this screen only; nothing is saved on the way out.
                        finish();
                });

        }

}
