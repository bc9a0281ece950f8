/*
 * Shows one uploaded skin. It takes the skin's details from ActivityTransitionHelper, fills in the
 * title, date, download count and a background chosen by a colour key, and renders the skin image
 * at the MODEL URL in a 3D surface view. It also wires up share (a deep link, then a chooser),
 * download, a full viewer, likes, comments, report, description and ads. Comments are set up only
 * after the uploader's Firestore "USERS" document has been read, so they can get the uploader's
 * name and whether the signed-in user is the uploader. Glide loads the MODEL image once for the 3D
 * view and again each time the 3D card is tapped.
 */
package com.lorrodex.mcpe.FolderSkin;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.FolderPublic.Likes.LikeHelper;
import com.lorrodex.mcpe.FolderPublic.Report.Report;
import com.lorrodex.mcpe.FolderPublic.User.MapMasterContentsHelper;
import com.lorrodex.mcpe.FolderSkin.skinLib3D.ui.SkinView3DSurfaceView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.SkinViewerActivity;
import com.lorrodex.mcpe.FolderUtil.PrettyTexter;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.FolderUtil.dynamicLink.AppsFlyerDeepLinkGenerator;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivitySkin extends AppCompatActivity
{
    private SkinView3DSurfaceView skinView3DSurfaceView;
    /**
     * MODEL holds the skin image address that Glide loads. It is also passed to the share link and
     * to the download dialog.
     */
    private String collection, date, title, thumbnail, id, color, MODEL = "", uploaderID;
    private int downloads, likes;
    private TextView text_view_date, text_view_title, text_view_download, text_view_user_name, text_view_user_id, text_view_description, text_view_user_description;
    private FirebaseUser firebaseUser;
    private CircularProgressIndicator progress_indicator, circular_progress_indicator;
    private ImageView image_view_back, image_view_share, image_view_report;
    private NestedScrollView nested_scroll_view;
    private CircleImageView circle_image_view_user;
    private MaterialCardView material_card_view_3d;
    private CardView card_view_skin;
    private DialogProgressLoading dialog_progress_loading;
    private boolean isRunning = false;
    private FirebaseFirestore db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        skinView3DSurfaceView = findViewById(R.id.skin_gl_surface_view);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        text_view_description = findViewById(R.id.text_view_description);
        text_view_date = findViewById(R.id.text_view_date);
        text_view_title = findViewById(R.id.text_view_title);
        image_view_share = findViewById(R.id.image_view_share);
        text_view_download = findViewById(R.id.text_view_download);
        circle_image_view_user = findViewById(R.id.circle_image_view_user);
        text_view_user_name = findViewById(R.id.text_view_user_name);
        text_view_user_id = findViewById(R.id.text_view_user_id);
        progress_indicator  =findViewById(R.id.progress_indicator);
        image_view_back = findViewById(R.id.image_view_back);
        image_view_report = findViewById(R.id.image_view_report);
        material_card_view_3d = findViewById(R.id.material_card_view_3d);

        ActivityTransitionHelper activity_transition_helper = new ActivityTransitionHelper(this);

        db = FirebaseFirestore.getInstance();

        // Every detail of the skin comes from the helper. The values read later overwrite earlier
        // reads from the same getter.
        MODEL = activity_transition_helper.getModel();
        id = activity_transition_helper.getKey();
        date = activity_transition_helper.getDate();
        title = activity_transition_helper.getTitle();

        id = activity_transition_helper.getKey();
        thumbnail = activity_transition_helper.getThumbnail();

        title = activity_transition_helper.getTitle();
        date = activity_transition_helper.getDate();
        likes = activity_transition_helper.getLikes();


        downloads = activity_transition_helper.getDownloads();
        collection = activity_transition_helper.getCollection();
        uploaderID = activity_transition_helper.getUploaderID();
        color = activity_transition_helper.getColor();

        progress_indicator.setVisibility(View.GONE);
        // The stored date is converted by UTC_TIME for display on the device.
        text_view_date.setText(UTC_TIME.getSimpleDateCompareDeviceWithUTC(date, this));
        text_view_title.setText(title);

        // Rotation is locked and scrolling turned off, so the model stays still inside the
        // scrolling page.
        skinView3DSurfaceView.setSkinRotateLocked(true);
        skinView3DSurfaceView.setAvailableScroll(false);

        // The colour key picks the 3D background. Only "white_edit" also turns the icons and text
        // black, so they stay readable on the light background. A key that matches none of these
        // branches keeps the view's default background.
        if(color.equals("white_edit"))
        {
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.white_edit);
            ImageViewCompat.setImageTintList(image_view_share, ColorStateList.valueOf(getColor(R.color.black)));
            ImageViewCompat.setImageTintList(image_view_back, ColorStateList.valueOf(getColor(R.color.black)));
            ImageViewCompat.setImageTintList(image_view_report, ColorStateList.valueOf(getColor(R.color.black)));

            text_view_title.setTextColor(getColor(R.color.black));
            text_view_date.setTextColor(getColor(R.color.black));
            text_view_download.setTextColor(getColor(R.color.black));
        }
        else if(color.equals("dark_deep")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.dark_deep);
        } else if(color.equals("dark_light")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.dark_light);
        } else if(color.equals("hot_red")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_red);
        } else if(color.equals("hot_green")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_green);
        } else if(color.equals("hot_blue")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_blue);
        }
        else if(color.equals("hot_pink")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_pink);
        } else if(color.equals("hot_yellow")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_yellow);
        }else if(color.equals("hot_purple")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_purple);
        }else if(color.equals("hot_orange")){
            skinView3DSurfaceView.setBackgroundColorFromColorResource(R.color.system_orange);
        }

        // The count is shortened by PrettyTexter and followed by the localized "times" string.
        text_view_download.setText("\u318d "+ PrettyTexter.formatter(downloads)+ " "+ getResources().getString(R.string.times));
        // With a blank MODEL, the 3D view is never configured and no skin is drawn.
        if(!MODEL.isBlank())
        {
            initView();
        }

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());
        material_card_view_3d.setOnClickListener(v ->
        {
                    Intent intent = new Intent(getApplicationContext(), SkinViewerActivity.class);
                    // Each tap loads the image as a Bitmap. Only once the load succeeds is the
                    // viewer opened, with the bitmap and the colour key as extras. If the load
                    // fails, nothing opens. Returning false in both callbacks leaves Glide's
                    // normal handling in place.
                    Glide.with(getApplicationContext()).asBitmap().load(MODEL).override(0, 0)
                            .fitCenter().transition(BitmapTransitionOptions.withCrossFade())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    intent.putExtra("receivedImage", resource);
                                    intent.putExtra("receivedColor", color);
                                    startActivity(intent);
                                    return false;
                                }
                            }).submit();
        });

        DialogProgressLoadingShare dialog_progress_loading_share = new DialogProgressLoadingShare(getSupportFragmentManager());
        image_view_share.setOnClickListener(v ->
        {
            dialog_progress_loading_share.showDialog();
            // The link is built from the collection, id, title and image address, with a "[skin]"
            // label taken from resources. The dialog shown just before this call is closed in both
            // callbacks.
            new AppsFlyerDeepLinkGenerator(getApplicationContext(), collection, id, title, MODEL, "[" + getString(R.string.skin) + "]", new AppsFlyerDeepLinkGenerator.OnStateListener() {
                @Override
                public void onSuccess(String shareLink) {
                    // The link is sent as plain text through the system chooser.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    sharingIntent.setType("text/plain");

                    dialog_progress_loading_share.wasShowing = false;
                    dialog_progress_loading_share.closeDialog();

                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                }

                @Override
                public void onFailed(String error) {
                    // On failure the progress dialog is closed the same way as on success.
                    dialog_progress_loading_share.wasShowing = false;
                    dialog_progress_loading_share.closeDialog();
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            }).generate();
        });

        findViewById(R.id.material_card_view_download).setOnClickListener(v ->
        {
            // The dialog is not cancellable, so it can only be closed from inside it. It receives
            // MODEL under the "thumbnail" key, not the thumbnail field.
            DialogDownloadContents dialog = new DialogDownloadContents(this);
            dialog.setCancelable(false);

            Bundle args = new Bundle();
            args.putString("CATEGORY", "SKIN");
            args.putString("thumbnail", MODEL);
            args.putString("color", color);
            args.putString("title", title);
            args.putString("user", uploaderID);
            args.putString("collection", collection);
            args.putString("contentsID", id);

            dialog.show(getSupportFragmentManager(), dialog.getTag());
            dialog.setArguments(args);
        });

        // The like helper gets the thumbnail field and the starting like count passed in with the
        // skin.
        LikeHelper helper_like = new LikeHelper(this, collection, "SKIN", id, title, thumbnail, likes, uploaderID);
        helper_like.initialize();

        // userN stays empty when the read fails, the document is missing, or any of the three
        // fields is missing. Comments are still set up in each of those cases.
        db.collection("USERS").document(uploaderID).get().addOnCompleteListener(task ->
        {
            String userN = "";
            if(task.isSuccessful())
            {
                DocumentSnapshot snapshot = task.getResult();
                if(snapshot.exists())
                {
                    // The uploader info is filled in only when all three fields exist. The
                    // comment section is initialized either way.
                    if(     snapshot.contains("profileImage")
                            && snapshot.contains("name")
                            && snapshot.contains("description"))
                    {
                        String profileImage = snapshot.getString("profileImage");
                        userN = snapshot.getString("name");

                        Glide.with(getApplicationContext()).load(profileImage).into(circle_image_view_user);

                        if(uploaderID != null)
                        {
                            // Only the first six characters of the uploader id are shown.
                            text_view_user_id.setText(uploaderID.substring(0, 6));
                        }
                        text_view_user_name.setText(userN);
                    }
                }
            }

            // This is true only for a signed-in user whose uid equals a non-null uploaderID. A
            // signed-out user or a null uploaderID gives false.
            boolean isUploader = false;
            if(firebaseUser != null) {
                if(uploaderID != null) {
                    isUploader = uploaderID.equals(firebaseUser.getUid());
                }
            }
            CommentHelper comment_helper = new CommentHelper(this);
            comment_helper.initialize(collection, id, userN, isUploader);
        });

        // These helpers start right away and do not wait for the uploader read above.
        new MapMasterContentsHelper(this).initialize(uploaderID, id);
        new NativeAdsHelper(this).refreshAd();
        new DescriptionHelper(this).performDescription(circular_progress_indicator, text_view_description, "SKIN_COMPLICATED", id);
        new Report(this, collection, id);
    }
    /**
     * Sets up the 3D view before any skin is drawn. It asks for 8 bits per RGBA channel, a 16-bit
     * depth buffer and no stencil buffer. It then starts loading the texture and keeps the outer
     * scroll view from taking over touches meant for the model.
     */
    private void initView() {
        skinView3DSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int x = point.x;
        if (!MODEL.isBlank()) {
            setSkinFromURI();
        }

        // Keep the scroll view from taking over touches while the 3D view is being touched
        skinView3DSurfaceView.setOnTouchListener((view, motionEvent) -> {

            // Touch handling goes back to the scroll view when the gesture ends or is cancelled.
            // Returning false still lets the surface view run its own touch handling.
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    nested_scroll_view.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    nested_scroll_view.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

    }

    /**
     * Loads MODEL as a Bitmap and hands it to the 3D view, locking rotation again after rendering.
     * A failed load only writes the Glide exception to the log, leaving the view without a skin.
     */
    private void setSkinFromURI()
    {
        Glide.with(getApplicationContext()).asBitmap().load(MODEL).override(0, 0)
                .fitCenter().transition(BitmapTransitionOptions.withCrossFade()).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        Log.e("ENOG", e.toString());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        skinView3DSurfaceView.render(resource);
                        skinView3DSurfaceView.setSkinRotateLocked(true);
                        return false;
                    }
                }).submit();
    }
}
