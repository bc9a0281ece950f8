/*
 * Shows the detail page of one guide entry from attributes handed over by the previous screen:
 * title, date, read count, difficulty stars and a thumbnail preview. Likes, the uploader's
 * contents, the description, comments and native ads are handed to separate helpers. The
 * uploader's profile is read from the USERS document in Firestore, and comments are set up only
 * inside that read's completion listener, because they need the uploader's name and an admin flag.
 * The download button shows a loading dialog and, if MainActivity holds an interstitial ad, shows
 * it first. Then it records a read and opens ActivityGUIDEPage, while onPause and onResume close
 * the dialog based on its flags.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderPublic.ActivityTransition.ActivityTransitionHelper;
import com.lorrodex.mcpe.FolderPublic.Ads.InterstitialAdHelper;
import com.lorrodex.mcpe.FolderPublic.Ads.NativeAdsHelper;
import com.lorrodex.mcpe.FolderPublic.Comment.CommentHelper;
import com.lorrodex.mcpe.FolderPublic.Description.DescriptionHelper;
import com.lorrodex.mcpe.FolderPublic.Likes.LikeHelper;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewActivity;
import com.lorrodex.mcpe.FolderPublic.User.MapMasterContentsHelper;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.CreateDynamicsLink;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ActivityGUIDE extends AppCompatActivity {

    //Variable
    private String uploaderID, collection, id, thumbnail, title, date;
    private CustomViewPager view_pager_preview;
    private CircleIndicator circle_indicator;
    private RelativeLayout relative_layout_top;
    private CardView card_view_back;
    private TextView text_view_title, text_view_date, text_view_download, text_view_description, text_view_like, text_view_user_name, text_view_user_description, text_view_user_id, text_view_version;
    private ImageView image_view_share, image_view_preview;
    private ProgressBar progress_bar_download_button;
    private RelativeLayout relative_layout_like;
    private ShimmerFrameLayout shimmer_frame_layout;

    private CircularProgressIndicator progress_indicator, circular_progress_indicator;
    private CircleImageView circle_image_view_user;

    //Database
    private FirebaseUser firebaseUser;
    private FirebaseFirestore db;

    //Ads
    private InterstitialAdHelper interstitialAdHelper;

    private DialogProgressLoading dialog_progress_loading;

    /**
     * These values come from the transition data in onCreate: likes seeds LikeHelper and the like
     * label, reads is formatted into the read-count text, and difficulty chooses the star label.
     */
    private int likes;
    private int reads;
    private int difficulty;
    private int comments;
    private int price = 0;
    /**
     * Created once in onCreate and used only from the download click, after the ad step ends, to
     * push a read record.
     */
    private RecordReadHelper recordReadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        //Assign variable
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        db = FirebaseFirestore.getInstance();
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
        image_view_preview = findViewById(R.id.image_view_preview);
        progress_bar_download_button = findViewById(R.id.progress_bar_download_button);
        relative_layout_like = findViewById(R.id.relative_layout_like);
        text_view_like = findViewById(R.id.text_view_like);
        text_view_version = findViewById(R.id.text_view_version);
        circle_image_view_user = findViewById(R.id.circle_image_view_user);
        text_view_user_name = findViewById(R.id.text_view_user_name);
        text_view_user_description = findViewById(R.id.text_view_user_description);
        text_view_user_id = findViewById(R.id.text_view_user_id);
        progress_indicator = findViewById(R.id.progress_indicator);


        //Status Bar
        StatusBarUtil statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarHide(relative_layout_top);


        //Assign data with the attribute of the product from the last page
        ActivityTransitionHelper activityTransition = new ActivityTransitionHelper(this);
        // Every item attribute comes from the previous screen through ActivityTransitionHelper.
        // uploaderID names the USERS document read below, and id, collection and uploaderID are
        // passed to the helpers, so these must be set before the rest of onCreate runs.
        id = activityTransition.getKey();
        thumbnail = activityTransition.getThumbnail();
        title = activityTransition.getTitle();
        date = activityTransition.getDate();
        likes = activityTransition.getLikes();
        reads = activityTransition.getReads();
        difficulty = activityTransition.getDifficulty();
        comments = activityTransition.getComments();
        collection = activityTransition.getCollection();
        uploaderID = activityTransition.getUploaderID();
        price = activityTransition.getPrice();

        //Progress
        dialog_progress_loading = new DialogProgressLoading(getSupportFragmentManager());

        //Description
        circular_progress_indicator.setVisibility(View.VISIBLE);
        text_view_description.setVisibility(View.GONE);

        //Ads
        interstitialAdHelper = new InterstitialAdHelper(this);

        //Read Helper
        recordReadHelper = new RecordReadHelper(this, "GUIDE", collection, id, title, thumbnail);

        image_view_share.setOnClickListener(view -> {
            // Builds a share link from the collection, the key field name and the id, plus the
            // title, the thumbnail and a bracketed guide label; the loading dialog is passed along
            // too.
            new CreateDynamicsLink(this, dialog_progress_loading).createDynamicsLink(this, collection, "key", id, title, thumbnail, "[" + this.getString(R.string.guide) + "]");
        });

        Glide.with(this).load(thumbnail).into(image_view_preview);

        // Set image view preview
        Display windowManager = getWindowManager().getDefaultDisplay();
        int width = windowManager.getWidth();
        int height = windowManager.getHeight();
        // The preview keeps a 700:500 ratio based on the screen width; on a screen 1080 pixels
        // wide the height is 1080 * 500 / 700 = 771 after integer division.
        RelativeLayout.LayoutParams relative_layout_params = new RelativeLayout.LayoutParams(width, width * 500 / 700);
        image_view_preview.setLayoutParams(relative_layout_params);

        //Hide progress indicator
        progress_indicator.setVisibility(View.GONE);

        new MapMasterContentsHelper(this).initialize(uploaderID, id);

        //Set Like
        new LikeHelper(this, collection, "GUIDE", id, title, thumbnail, likes, uploaderID).initialize();

        //Like count
        text_view_like.setText(likes + "");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_blink);
        relative_layout_like.startAnimation(animation);


        // Uploader profile load. The card is filled only if the document has profileImage, name
        // and description; otherwise it stays empty. Comments are set up either way.
        db.collection("USERS").document(uploaderID)
                .get()
                .addOnCompleteListener(task -> {
                    // This stays empty if the read fails, the document does not exist, or any of
                    // the three fields is missing, and CommentHelper then receives the empty name.
                    String getName = "";
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot.exists()) {
                            if (documentSnapshot.contains("profileImage") && documentSnapshot.contains("name") && documentSnapshot.contains("description")) {
                                String getImageURL = documentSnapshot.getString("profileImage");
                                getName = documentSnapshot.getString("name");
                                String getDescription = documentSnapshot.getString("description");

                                Glide.with(getApplicationContext()).load(getImageURL).into(circle_image_view_user);
                                if (uploaderID != null) {
                                    // Only the first six characters of the uploader id are shown.
                                    text_view_user_id.setText(uploaderID.substring(0, 6));
                                }
                                text_view_user_name.setText(getName);
                                text_view_user_description.setText(getDescription);
                            }
                        }
                    }


                    //Comment Helper
                    boolean isCommentAdmin = false;
                    //Check Admin
                    if(firebaseUser != null && uploaderID != null){
                        if(uploaderID.equals(firebaseUser.getUid())){
                            isCommentAdmin = true;
                        }
                    }
                    // Because this runs inside the completion listener, comments are set up only
                    // after the profile read finishes, whether or not it succeeded.
                    new CommentHelper(this).initialize(collection, id, getName, isCommentAdmin);
                });



        //Description Helper
        new DescriptionHelper(this)
                .performDescription(circular_progress_indicator, text_view_description, "GUIDE_COMPLICATED", id);


        //Load Native ADS
        new NativeAdsHelper(this).refreshAd();

        text_view_title.setText(title);
        // The stored date string goes through UTC_TIME with this context before it is shown.
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        // Shows a separator character, the read count formatted by PrettyTexter and the localized
        // word for times.
        text_view_download.setText("\u318d " + PrettyTexter.formatter(reads) + " " + getResources().getString(R.string.times));

        //Back
        card_view_back.setOnClickListener(view -> {
            finish();
        });

        //Preview image
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(thumbnail);
        image_view_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext().getApplicationContext(), PreviewActivity.class);
                it.putStringArrayListExtra("text", arrayList);
                it.putExtra("int", 0);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(it);
            }
        });

        // Difficulty 1 to 5 maps to a level name followed by that many stars; any other value
        // leaves text_view_version as the layout set it.
        switch (difficulty) {
            case 1:
                text_view_version.setText(getString(R.string.beginner) + " (★)");
                break;

            case 2:
                text_view_version.setText(getString(R.string.basic) + " (★★)");
                break;

            case 3:
                text_view_version.setText(getString(R.string.intermeidate) + " (★★★)");
                break;

            case 4:
                text_view_version.setText(getString(R.string.advanced) + " (★★★★)");
                break;

            case 5:
                text_view_version.setText(getString(R.string.master) + " (★★★★★)");
                break;
        }



        //Download
        progress_bar_download_button.setOnClickListener(view -> {
            // Show Progress Dialog
            dialog_progress_loading.show(getSupportFragmentManager(), dialog_progress_loading.getTag());

            // Preview file but also record the user read THEREFORE number of read increase
            if (MainActivity.interstitialAd != null) {
                // When MainActivity holds an interstitial, it is shown first, and the read is
                // recorded only once the ad is dismissed or fails to show; both callbacks and the
                // no-ad branch run the same steps.
                MainActivity.interstitialAd.show(this);
                MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Records the read and calls refreshAd on the interstitial helper. It then
                        // clears wasShowing so onResume will not close the dialog again, closes
                        // the loading dialog and opens the guide page.
                        recordReadHelper.pushReadRecord();
                        interstitialAdHelper.refreshAd();
                        dialog_progress_loading.wasShowing = false;
                        dialog_progress_loading.closeDialog();
                        startGuidePageActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        recordReadHelper.pushReadRecord();
                        interstitialAdHelper.refreshAd();
                        dialog_progress_loading.wasShowing = false;
                        dialog_progress_loading.closeDialog();
                        startGuidePageActivity();
                    }
                });
            } else {
                // With no ad loaded, the same steps run at once, without waiting for any callback.
                recordReadHelper.pushReadRecord();
                interstitialAdHelper.refreshAd();
                dialog_progress_loading.wasShowing = false;
                dialog_progress_loading.closeDialog();
                startGuidePageActivity();
            }
        });
    }


    /**
     * Opens ActivityGUIDEPage with the item id under the key extra, the same id this screen
     * received.
     */
    private void startGuidePageActivity() {
        Intent intent = new Intent(this, ActivityGUIDEPage.class);
        intent.putExtra("key", id);
        startActivity(intent);
    }


    /**
     * Closes the loading dialog when the activity is paused, but only while the dialog's isShowing
     * flag is set.
     */
    @Override
    public void onPause() {
        if (dialog_progress_loading.isShowing) {
            dialog_progress_loading.closeDialog();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // On return, if the dialog is not showing but wasShowing is still set, closeDialog runs
        // again; the download paths clear wasShowing first, so after them this branch is skipped.
        if (!dialog_progress_loading.isShowing) {
            if (dialog_progress_loading.wasShowing) {
                dialog_progress_loading.closeDialog();
            }
        }
        super.onResume();
    }




}
