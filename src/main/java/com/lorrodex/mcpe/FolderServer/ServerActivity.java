/*
 * Shows one game server's details and lets a signed-in user like it, comment on it, share it and
 * join it. Server fields arrive as Intent extras. When the status extra is "x", a background
 * thread fetches live status and posts the results to the views. Firebase Realtime Database holds
 * likes, like counts, comments, favourites, join history and shared records, all under child paths
 * named by the server key. The join button shows a cached interstitial ad first when one exists,
 * then opens the game's add-server URI and records the join for the signed-in user.
 */
package com.lorrodex.mcpe.FolderServer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.lorrodex.mcpe.Dialog.Dialog_Loading;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtils;
import com.lorrodex.mcpe.Item.CommentItem;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.varunest.sparkbutton.SparkButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the logic lives in onCreate's listeners; the server key in intentData has to be set
 * there before toggleFavourite, initializeLikeButton, addComment or onDestroy run, because each of
 * them builds its database path from it.
 */
public class ServerActivity extends AppCompatActivity {

    /**
     * Auth handle and the user captured once in onCreate; mUser is not refreshed afterwards, so
     * like and join writes use whoever was signed in when the screen opened.
     */
    FirebaseAuth mAuth;
    FirebaseUser mUser;
    boolean isClick = false;

    private SparkButton favouriteBtn;
    /**
     * Comment snapshot rebuilt by the live listener on every change, newest first.
     */
    private ArrayList<CommentItem> arrayList2 = new ArrayList<>();
    /**
     * Kept so onDestroy can detach the same listener from the same Comment path it was attached
     * to.
     */
    private ValueEventListener commentListener;

    /**
     * Points at the "Server" root; likes and NumOfLikes are read and written as children of
     * intentData under it.
     */
    DatabaseReference databaseReference;
    boolean isPending = false;
    /**
     * Login state fixed in onCreate; toggleFavourite and initializeLikeButton check only this flag
     * before dereferencing mUser.
     */
    private boolean isLogin = false;



    /**
     * Each call returns a new Handler bound to the main looper, so anything posted through it runs
     * on the UI thread.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Server key from the "serverKey" extra; it names the child node in Server, USERS_JOINED,
     * USERS_FAVOURITE and SHARED_SERVER.
     */
    String intentData;
    /**
     * Screen width in pixels, read in onCreate and used to size the header image.
     */
    int width = 0;
    private NativeAd nativeAd;
    private AdView adView;
    /**
     * Text of the pending comment, set by the submit click and read later, asynchronously, by
     * addComment when the BadWords snapshot arrives.
     */
    private String comment = "";
    /**
     * Holds a string resource id, not the unit id itself; the text is resolved through
     * getResources().getString where it is used.
     */
    private final int NATIVE_AD_UNIT_ID = R.string.NATIVE_AD_ID;

    private final int INTERSTITIAL_AD_UNIT_ID = R.string.INTERSTITIAL_AD_UNIT_ID;


    /**
     * Tracks whether the soft keyboard was seen open, so the edit text loses focus once per
     * open-then-close cycle.
     */
    boolean hasKeyboardOpened = false;
    /**
     * Captured reference to this activity, passed as the Activity argument to the static share
     * helper.
     */
    private Activity ACTIVITY=this;

    /**
     * Host of the server status API; the system property mcpe.serverstatus.url points it at a local
     * stand-in.
     */
    private static final String STATUS_HOST = System.getProperty("mcpe.serverstatus.url", "https://api.mcsrvstat.us");

    /**
     * Link scheme segment, also stored as both "type" and "property" on favourite records.
     */
    private final String SCHEME="SERVER";
    private final String KEY="key";
    /**
     * Set only when the interstitial fails to show and the join continues anyway.
     */
    boolean hasLoaded=false;

    /**
     * Child names under Server/<key>: Likes holds one entry per user id, NumOfLikes holds the
     * integer count.
     */
    private final String CHILD_2="Likes";
    private final String NUMOFLIKES="NumOfLikes";
    private final String LIKE="LIKE";

    private final int THIS_FEATURE_NEEDS_LOGIN=R.string.this_feature_need_login;


    /**
     * Sets up the screen in one pass: sizes the header, fills text from the extras, wires share,
     * like, join and comment buttons, attaches the live comment listener and the keyboard
     * listener. The extras serverTag and serverOnline must be present, since replace and equals
     * are called on them directly and a null would throw NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        findUiHandler().post(() -> {});
        // Loading dialog shown for a fixed 1000 ms on open; the same instance is reused by the
        // share and join buttons.
        Dialog_Loading loadingDialog = new Dialog_Loading(ServerActivity.this);
        loadingDialog.ShowDialog("Login");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.HideDialog();
            }
        },1000);

        ImageView serverImg = findViewById(R.id.imageView);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        display.getHeight();

        // Image height follows width in a 60:468 ratio; for a 1080 px wide screen the height is
        // 1080*60/468 = 138 px after integer division.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(width,width*60/468);

        layoutParams.gravity= Gravity.CENTER;
        serverImg.setLayoutParams(layoutParams);

        ImageView backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        ImageView shareBtn = findViewById(R.id.shareBtn);

        intentData = getIntent().getStringExtra("serverKey");
        String serverName = getIntent().getStringExtra("serverName");
        String serverImage = getIntent().getStringExtra("serverImage");
        String serverTag = getIntent().getStringExtra("serverTag");
        String serverAddress = getIntent().getStringExtra("serverAddress");
        String serverCountry = getIntent().getStringExtra("serverCountry");



        Glide.with(getApplicationContext()).load(serverImage).into(serverImg);
        TextView serverText = findViewById(R.id.textView);


        TextView playerText = findViewById(R.id.playerText);
        TextView countryText = findViewById(R.id.countryText);
        TextView tagText = findViewById(R.id.tagText);
        TextView onlineText = findViewById(R.id.onlineText);
        CardView onlineBtn = findViewById(R.id.onlineBtn);

        TextView versionText = findViewById(R.id.versionText);
        favouriteBtn=findViewById(R.id.favoriteBtn);



        // Strips that exact literal suffix wherever it appears in the tag; tags without it pass
        // through unchanged, and the stripped tag is what gets saved with favourites and joins.
        String tag = serverTag.replace("     ☆Murder","");

        tagText.setText(tag);

        String serverPlayer = getIntent().getStringExtra("serverPlayer");
        String serverOnline = getIntent().getStringExtra("serverOnline");
        String serverVersion = getIntent().getStringExtra("serverVersion");

        // The caller passes "x" as serverOnline when it has no status; then the player, online and
        // version views are left for fetchData to fill. Any other value shows the extras directly,
        // and the online label and colour change only for exactly "Online" or "Offline".
        if(!serverOnline.equals("x")) {
            playerText.setText(serverPlayer);
            if (serverOnline.equals("Online")) {
                onlineText.setText(R.string.online);
                onlineBtn.setCardBackgroundColor(Color.parseColor("#7EC14F"));
            } else if (serverOnline.equals("Offline")) {
                onlineBtn.setCardBackgroundColor(Color.parseColor("#CF6868"));
                onlineText.setText(R.string.offline);
            }
            versionText.setText("✓ " + getResources().getString(R.string.version) + ": " + serverVersion);
        }else{
            // Runs the HTTP status lookup on its own thread so the network call stays off the UI
            // thread.
            fetchData process = new fetchData(serverAddress);
            process.start();
        }

        // Share shows the loading dialog for 2000 ms while the short link is built in the
        // background; the chooser opens only once the link task succeeds.
        shareBtn.setOnClickListener(v -> {

            loadingDialog.ShowDialog("Share");
            new Handler().postDelayed(() -> loadingDialog.HideDialog(),2000);
            createDinamicLink(ACTIVITY, SCHEME, KEY,intentData, serverName,serverImage,serverTag,serverAddress,serverCountry);
        });

        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();

        // Evaluated once; signing in or out later while this screen is open does not change
        // isLogin.
        if(mUser==null) {
            isLogin = false;
        }else{
            isLogin = true;
        }

        databaseReference = FirebaseDatabase.getInstance().getReference("Server");
        // Reads this user's like entry once to set the heart's starting state; it needs
        // databaseReference and isLogin set first, which is why it follows them.
        initializeLikeButton();

        String finalTag = tag;
        ProgressBar btn = findViewById(R.id.joinBtn);
        // The like handler receives the stripped tag and the other extras so a new favourite
        // record can be written without reading them back.
        favouriteBtn.setOnClickListener(v -> {
            toggleFavourite(finalTag,serverName,serverImage,serverAddress,serverCountry,v);
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Join flow: the dialog is hidden only in the branch that actually launches the
                // game, so with a cached ad it stays up until the ad closes or fails to show.
                loadingDialog.ShowDialog("Login");
                // MainActivity.interstitialAd is a shared static slot; each path below refills it
                // by loading the next ad, setting it to null when the load fails.
                if(MainActivity.interstitialAd!=null) {

                    MainActivity.interstitialAd.show(ServerActivity.this);
                    // Both callbacks do the same join work, dismissal after the ad is shown and
                    // failure to show, so the user reaches the game either way.
                    MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Starts loading the next interstitial before leaving, so a later join
                            // on any screen that reads the static slot can show it.
                            InterstitialAd.load(getApplicationContext(), getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    MainActivity.interstitialAd = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    MainActivity.interstitialAd = null;
                                }
                            });
                            // Builds the game's add-server URI with name and address joined by
                            // "|", for example name Alpha and address host:19132 give
                            // addExternalServer=Alpha|host:19132, concatenated without encoding.
                            Uri serverUri = Uri.parse("minecraft://?addExternalServer=" + serverName + "|" + serverAddress);
                            Intent intent = new Intent(Intent.ACTION_VIEW, serverUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // resolveActivity returns null when no installed app handles the
                                // URI; the else branch then sends the user to the store listing
                                // instead of launching.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    intent.setPackage(null);
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                                    // Tries the market: scheme first and falls back to the web
                                    // store page only when no store app can handle it.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                                    } catch (android.content.ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                                } catch (android.content.ActivityNotFoundException exc) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                                }
                            }

                            // Join history is written as six separate setValue calls under
                            // USERS_JOINED/<uid>/<serverKey>, so a reader may briefly see some
                            // fields before the others land.
                            loadingDialog.HideDialog();
                            if (mUser != null) {
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverTag").setValue(finalTag);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverKey").setValue(intentData);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverName").setValue(serverName);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverImage").setValue(serverImage);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverAddress").setValue(serverAddress);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverCountry").setValue(serverCountry);
                            } else if (mUser != null) {
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverTag").setValue(finalTag);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverKey").setValue(intentData);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverName").setValue(serverName);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverImage").setValue(serverImage);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverAddress").setValue(serverAddress);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverCountry").setValue(serverCountry);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            InterstitialAd.load(getApplicationContext(), getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    MainActivity.interstitialAd = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    MainActivity.interstitialAd = null;
                                }
                            });
                            Uri serverUri = Uri.parse("minecraft://?addExternalServer=" + serverName + "|" + serverAddress);
                            Intent intent = new Intent(Intent.ACTION_VIEW, serverUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    intent.setPackage(null);
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                                    } catch (android.content.ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                                } catch (android.content.ActivityNotFoundException exc) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                                }
                            }
                            // Only this failure path marks hasLoaded; the dismissal path leaves it
                            // unchanged.
                            hasLoaded = true;

                            loadingDialog.HideDialog();

                            if (mUser != null) {
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverTag").setValue(finalTag);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverKey").setValue(intentData);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverName").setValue(serverName);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverImage").setValue(serverImage);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverAddress").setValue(serverAddress);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverCountry").setValue(serverCountry);
                            } else if (mUser != null) {
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverTag").setValue(finalTag);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverKey").setValue(intentData);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverName").setValue(serverName);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverImage").setValue(serverImage);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverAddress").setValue(serverAddress);
                                FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverCountry").setValue(serverCountry);
                            }
                        }
                    });
                }else{
                    // No cached ad: request one for next time and continue straight to the game
                    // without waiting for the load.
                    Toast.makeText(getApplicationContext(),"AD IS NULL",Toast.LENGTH_SHORT).show();
                    InterstitialAd.load(getApplicationContext(), getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            MainActivity.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            MainActivity.interstitialAd = null;
                        }
                    });
                    Uri serverUri = Uri.parse("minecraft://?addExternalServer=" + serverName + "|" + serverAddress);
                    Intent intent = new Intent(Intent.ACTION_VIEW, serverUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            intent.setPackage(null);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_intall), Toast.LENGTH_SHORT).show();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                        } catch (android.content.ActivityNotFoundException exc) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                        }
                    }

                    loadingDialog.HideDialog();
                    if (mUser != null) {
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverTag").setValue(finalTag);
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverKey").setValue(intentData);
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverName").setValue(serverName);
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverImage").setValue(serverImage);
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverAddress").setValue(serverAddress);
                        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child(mUser.getUid()).child(intentData).child("serverCountry").setValue(serverCountry);
                    }
                }


            }});



        countryText.setText(serverCountry);
        serverText.setText(serverName);

        // Builds an AdLoader for the banner unit id and issues a single request; no ad listener is
        // registered on the builder.
        AdRequest adRequest = new AdRequest.Builder().build();


        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.BANNER_AD_UNIT_ID));
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequest);

        TextView viewMoreBtn = findViewById(R.id.viewMoreBtn);
        viewMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // Reassigned here before the listener is attached, so the listener fills this list and not
        // the one from the field initialiser.
        arrayList2 = new ArrayList<>();
        // This listener stays attached until onDestroy and rebuilds the list on every change. Children come in key
        // order, and the keys are millisecond timestamps of equal length, so reversing puts the
        // newest comment first.
        commentListener = FirebaseDatabase.getInstance().getReference("Server").child(intentData).child("Comment").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first because each event delivers the full Comment node, not just the
                // changed child.
                arrayList2.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Maps each child onto CommentItem by field name; a child that does not match
                    // simply leaves those fields unset.
                    CommentItem commentItem = dataSnapshot.getValue(CommentItem.class);
                    arrayList2.add(commentItem);
                }
                Collections.reverse(arrayList2);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        EditText editText = (EditText) findViewById(R.id.commentWrite);
        editText.setHint(R.string.write_your_comment);

        ImageView submitBtn = (ImageView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the live auth state at click time, not the isLogin flag captured at
                // startup.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if(firebaseUser==null){
                    Toast.makeText(getApplicationContext(),"This Feature needs to Login",Toast.LENGTH_SHORT).show();
                }else {
                    // Stored in the shared field because addComment reads it later; trim means
                    // input of only spaces counts as empty.
                    comment = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(comment)) {
                        Toast.makeText(getApplicationContext(), "Please Write Any Comment", Toast.LENGTH_SHORT).show();
                    } else {

                        // nextInt(2001) yields 0 to 2000, so the delay falls between 2000 and 4000
                        // ms inclusive; for example 731 gives a 2731 ms wait before the write
                        // starts.
                        Random randomForTime = new Random();
                        int randomNumber = randomForTime.nextInt(2001) + 2000;

                        Dialog_Loading loadingDialog = new Dialog_Loading(ServerActivity.this);
                        loadingDialog.ShowDialog("Login");

                            // After the delay addComment starts its asynchronous work and the box
                            // is cleared at once; the comment text has already been copied into
                            // the field, so clearing does not affect what is saved.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addComment(intentData);
                                    editText.setText("");
                                    loadingDialog.HideDialog();
                                }
                            },randomNumber);


                    }
                }
            }
        });


        // The visibility flag makes focus clearing happen only on a close that follows a seen
        // open, not on every close event.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    if (!hasKeyboardOpened) {
                        hasKeyboardOpened = true;
                    }
                } else {
                    if (hasKeyboardOpened) {
                        editText.clearFocus();
                        hasKeyboardOpened = false;
                    }
                }
            }
        });


    }

    /**
     * Toggles the user's like on this server, driven by whether Server/<key>/Likes/<uid> exists.
     * Unlike removes that entry and lowers NumOfLikes, like adds it and raises the count or
     * creates it at 1. The count is read then written in two separate steps, and the
     * USERS_FAVOURITE record is kept in step with the like.
     */
    void toggleFavourite(String finalTag,String serverName,String serverImage,String serverAddress,String serverCountry,View view){
        if(isLogin) {
            // Single read: the listener fires once and detaches, so each click makes a fresh
            // decision.
            databaseReference.child(intentData).child(CHILD_2).child(mUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An existing entry means the user already liked the server, so this click
                    // removes the like.
                    if (snapshot.exists()) {
                        databaseReference.child(intentData).child(CHILD_2).child(mUser.getUid()).removeValue();

                        favouriteBtn.setChecked(false);
                        favouriteBtn.playAnimation();
                        // The count is read after the removal is issued; the two are separate
                        // database operations.
                        databaseReference.child(intentData).child(NUMOFLIKES).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    int state = 0;    //number of likes

                                    int type;

                                    // NumOfLikes must be stored as an integer: the cast to Long
                                    // fails on other types, and Math.toIntExact throws
                                    // ArithmeticException when the value is outside int range.
                                    type = Math.toIntExact(snapshot.getValue() == null ? 0L : (Long) snapshot.getValue());


                                    state = type;
                                    // Never writes a negative count: at 0 nothing is written, and
                                    // the favourite record is then also left in place; at 5 the
                                    // stored value becomes 4.
                                    if (state > 0) {
                                        state--;
                                        databaseReference.child(intentData).child(NUMOFLIKES).setValue(state);

                                        FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).removeValue();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else {

                        // Marks the like with the constant value "LIKE"; only the presence of this
                        // child matters to the checks above.
                        databaseReference.child(intentData).child(CHILD_2).child(mUser.getUid()).setValue(LIKE);
                        favouriteBtn.setChecked(true);
                        favouriteBtn.playAnimation();
                        // Formatted in the device's default locale and time zone, since no Locale
                        // is given here.
                        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        databaseReference.child(intentData).child(NUMOFLIKES).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // With an existing count, for example 4, the new value is 5; with
                                // no NumOfLikes node at all, the else branch starts it at 1.
                                if (snapshot.exists()) {
                                    int state = 0;    //number of likes

                                    int type;

                                    type = Math.toIntExact(snapshot.getValue() == null ? 0L : (Long) snapshot.getValue());

                                    state = type;
                                    state++;
                                    databaseReference.child(intentData).child(NUMOFLIKES).setValue(state);


                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("tag").setValue(finalTag);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("id").setValue(intentData);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("name").setValue(serverName);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("image").setValue(serverImage);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("address").setValue(serverAddress);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("country").setValue(serverCountry);
                                    // type and property both receive the same scheme constant,
                                    // which marks this favourite as a server entry.
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("type").setValue(SCHEME);

                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("property").setValue(SCHEME);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("date").setValue(currentDateandTime);


                                } else {
                                    // First like on this server: creates the counter at 1 and
                                    // writes the same favourite fields as the other branch.
                                    databaseReference.child(intentData).child(NUMOFLIKES).setValue(1);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("tag").setValue(finalTag);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("id").setValue(intentData);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("name").setValue(serverName);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("image").setValue(serverImage);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("address").setValue(serverAddress);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("country").setValue(serverCountry);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("type").setValue(SCHEME);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("property").setValue(SCHEME);
                                    FirebaseDatabase.getInstance().getReference("USERS_FAVOURITE").child(mUser.getUid()).child(intentData).child("date").setValue(currentDateandTime);

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });


        }else{
            // Not signed in when the screen opened: nothing is written and only a toast is shown.
            Toast.makeText(getApplicationContext(),getResources().getString(THIS_FEATURE_NEEDS_LOGIN),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the window so content draws behind a transparent status bar, with light or dark
     * icons picked from the saved theme.
     */
    public void setSystemBar(){
        Window decorView;
        decorView = getWindow();
        decorView.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        decorView.getDecorView();
        decorView.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The light flags are only applied on API 26 and above; older devices keep only the flag
        // changes made above.
        if (Build.VERSION.SDK_INT >= 26) {

            // Reads the "ThemeMode" boolean from the "MCBEHOME" preferences, defaulting to false;
            // true takes the dark-icon-clearing branch.
            if(Boolean.valueOf(getSharedPreferences("MCBEHOME", 0).getBoolean("ThemeMode", false))){
                decorView.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                clearLightStatusBar(decorView.getDecorView());

            }else{
                // setSystemUiVisibility replaces all flags, so this call sets light status bar,
                // light navigation bar and fullscreen layout in one write.
                decorView.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                setLightStatusBar(decorView.getDecorView(),ServerActivity.this);

            }
        }
        // Runs last, so the status bar ends up transparent whatever colour setLightStatusBar
        // applied just before.
        decorView.setStatusBarColor(Color.TRANSPARENT);
    }



    /**
     * Saves the comment held in the shared comment field under Server/<key>/Comment/<timestamp>,
     * after the BadWords list has been fetched and applied, then recounts the Comment children
     * into NumOfComment. Everything after the BadWords read is asynchronous, so the field is read
     * when that snapshot arrives rather than when this method is called.
     */
    private void addComment(String key) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Millisecond time as a string, used both as the child key and as the id and timestamp
        // fields, so comments sort by creation time.
        String timestamp = "" + System.currentTimeMillis();

        Date currentDateTime = new Date();
        Date currentDate = new Date();

        // Date uses year, English short month name and day separated by dots; time is 24-hour
        // HH:mm, both fixed to English so month names do not vary by device locale.
        String formatter = new SimpleDateFormat("yyyy.LLL.dd", Locale.ENGLISH).format(currentDateTime);
        String formatter2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(currentDate);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", "" + timestamp);
        hashMap.put("timestamp", "" + timestamp);

        // Fresh list on each call, filled from the BadWords node's child values in their stored
        // order.
        ArrayList<String> badWords = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("BadWords").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot snapshot1 : snapshot.getChildren()){
                        badWords.add(snapshot1.getValue().toString());
                    }
                }
                // Each listed word is replaced everywhere in the comment with five asterisks; for
                // example "Hello BAD" with the word "bad" becomes "hello *****".
                for(int i=0;i<badWords.size();i++){
                    String currentString = badWords.get(i);
                    // Matching is done on the lowercased comment, and after any match the whole
                    // saved comment stays lowercased; words with uppercase letters in the list
                    // never match.
                    if(comment.toLowerCase().contains(currentString)){
                        comment = comment.toLowerCase().replace(currentString,"*****");
                    }
                }

                hashMap.put("formatter2", "" + formatter2);
                //formatter
                hashMap.put("datePost", "" + formatter);
                //put uid of current user
                hashMap.put("uid", "" + firebaseUser.getUid());
                //put comment
                hashMap.put("comment", "" + comment);

                // Write target for this comment; CommentRef below is the whole Server root, read
                // only to count this server's comments.
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Server").child(key).child("Comment");
                DatabaseReference CommentRef = FirebaseDatabase.getInstance().getReference().child("Server");

                // The count update runs only after the comment write succeeds, so NumOfComment
                // includes the new comment.
                ref.child(timestamp).setValue(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        CommentRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    // Reads the full Server node and counts the Comment children
                                    // of this key; toIntExact throws if the count exceeds int
                                    // range.
                                    int i = Math.toIntExact(snapshot.child(key).child("Comment").getChildrenCount());
                                    FirebaseDatabase.getInstance().getReference("Server").child(key).child("NumOfComment").setValue(i);

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });


                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The error message is appended right after the text with no separator.
                        Toast.makeText(getApplicationContext(), "Failed to send Comment" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onResume() {


        super.onResume();


    }

    /**
     * Detaches the comment listener before the activity is torn down, using the same path it was
     * attached with; intentData is not reassigned elsewhere, so the path matches.
     */
    @Override
    protected void onDestroy() {
        if (commentListener != null) {
            FirebaseDatabase.getInstance().getReference("Server").child(intentData).child("Comment").removeEventListener(commentListener);
        }
        super.onDestroy();
    }

    /**
     * Writes a SHARED_SERVER/<keyServer> record with tag, name, image, id, address and country,
     * then asks Firebase Dynamic Links for a short link whose path is /<scheme>?<key>=<keyServer>.
     * The record writes and the link request run independently; neither waits for the other.
     */
    public static void createDinamicLink(Activity activity,String scheme,String key,String keyServer,String name,String image,String tag,String address,String country){
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("tag").setValue(tag);
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("name").setValue(name);
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("image").setValue(image);
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("id").setValue(keyServer);
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("address").setValue(address);
        FirebaseDatabase.getInstance().getReference("SHARED_SERVER").child(keyServer).child("country").setValue(country);

        // Social preview uses "[Server] " plus the name as title, the tag as description and the
        // image URL as the preview picture.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://sharelinks.example/"+scheme+"?"+key+"="+keyServer))
                .setDomainUriPrefix("https://sharelinks-page.example")
                // Open links with this app on Android
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(activity.getPackageName()).setMinimumVersion(1).build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("[Server] "+name).setDescription(tag).setImageUrl(Uri.parse(image)).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    // Bound to the activity's lifecycle through the Activity argument; a failed
                    // task opens no chooser and shows no message.
                    if (task.isSuccessful()) {
                        // Short link created
                        Uri shortLink = task.getResult().getShortLink();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        shareIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                        shareIntent.setType("text/plain");
                        activity.startActivity(Intent.createChooser(shareIntent, "Share"));


                    }
                });
    }


    /**
     * Masks out only the light status bar bit and writes the rest back, so other system UI flags
     * are kept.
     */
    public static void clearLightStatusBar(View view) {
        int newActivityLayoutFlags = view.getSystemUiVisibility();
        view.getSystemUiVisibility();
        view.getSystemUiVisibility();
        // For flags 0x2000|0x400, clearing the light bit 0x2000 leaves 0x400.
        newActivityLayoutFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(newActivityLayoutFlags);

    }

    /**
     * Adds the light status bar bit to the existing flags and sets a bar colour taken from the
     * same theme preference setSystemBar checks.
     */
    public void setLightStatusBar(View decorView, Activity activity) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // From setSystemBar this runs only when ThemeMode is false, so the white branch is the one
        // reached there.
        if(Boolean.valueOf(getSharedPreferences("MCBEHOME", 0).getBoolean("ThemeMode", false))){
            activity.getWindow().setStatusBarColor(Color.parseColor("#282828"));
        }else{
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }


    /**
     * Sets the heart's starting state from the existence of this user's Likes entry; it does
     * nothing for signed-out users, so the button keeps its layout default.
     */
    private void initializeLikeButton() {
        if (isLogin) {
            // One-shot read; later changes made on other devices do not update the button while
            // this screen is open.
            databaseReference.child(intentData).child(CHILD_2).child(mUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        favouriteBtn.setChecked(true);
                        favouriteBtn.playAnimation();
                    } else {
                        favouriteBtn.setChecked(false);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }
    }




    /**
     * Looks up the platform "status_bar_height" dimension by name and returns it in pixels, or 0
     * when no such resource exists.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the lookup fails, which the positive check below treats as
        // not found.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Sets all four margins in pixels and requests a new layout; views whose params are not
     * MarginLayoutParams are left unchanged.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }



    /**
     * Builds a short dynamic link that carries the full server state as query parameters, so a
     * receiver could show the server without a database read, and opens the share chooser on
     * success. Values are concatenated into the URL as-is, without encoding.
     */
    public static void onDynamicClick(Activity activity,String scheme,String key,String server,String name,String image,String player,String version,String online,String country,String tag,String address){
        // Query order is the key parameter first, then name, image, player, version, online,
        // country, tag and address.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://serverlinks.example/"+scheme+"?"+key+"="+server+"&name="+name+"&image="+image+"&player="+player+"&version="+version+"&online="+online+"&country="+country+"&tag="+tag+"&address="+address))
                .setDomainUriPrefix("https://serverlinks-page.example")
                // Open links with this app on Android
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(activity.getPackageName()).setMinimumVersion(1).build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(name).setDescription("This link works whether the app is installed or not!").setImageUrl(Uri.parse(image)).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // Same outcome handling as createDinamicLink: on success the short link is
                        // shared as plain text, on failure nothing happens.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);

                            shareIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            shareIntent.setType("text/plain");
                            activity.startActivity(Intent.createChooser(shareIntent, "Share"));


                        }
                    }
                });
    }
    /**
     * Background thread that fetches one server's status over HTTP, parses the JSON and posts
     * player count, online state and version to the views on the UI thread. Any network or parse
     * error is printed and the views keep their layout defaults.
     */
    public class fetchData extends Thread{
        /**
         * Accumulates the whole response body; lines are joined without separators, which leaves
         * the JSON meaning intact.
         */
        String data="";
        String address;
        public fetchData(String address){
            this.address=address;
        }
        @Override
        public void run() {

            // View lookups only, done off the UI thread; the views are changed inside
            // runOnUiThread below.
            TextView playerText = findViewById(R.id.playerText);
            CardView onlineBtn = findViewById(R.id.onlineBtn);
            TextView onlineText = findViewById(R.id.onlineText);
            TextView versionText = findViewById(R.id.versionText);
            try {
                // Request path is STATUS_HOST + "/bedrock/2/" + address, with the address appended
                // unencoded.
                URL url = new URL(STATUS_HOST + "/bedrock/2/" + address );
                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader  = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // The stream and connection are not closed here, so they stay open until
                // collected.
                while((line = bufferedReader.readLine()) != null){
                    data = data + line;
                }
                // An empty body skips parsing, so the views stay as laid out.
                if (!data.isEmpty()) {
                    JSONObject JO = new JSONObject(data);


                    // getString converts non-string JSON values to text, so a numeric version or
                    // player count still reads cleanly; a missing key throws JSONException and
                    // skips every update.
                    String serverVersion=JO.getString("version");

                    JSONObject players= JO.getJSONObject("players");
                    String player=players.getString("online");
                    String maxPlayer=players.getString("max");


                    // A JSON boolean arrives here as "true" or "false", which the comparisons
                    // below rely on.
                    String serverOnline = JO.getString("online");
                    // All view changes are posted to the main thread, since views may only be
                    // touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown as online/max, for example online 12 and max 50 give "12/50".
                            playerText.setText(player + "/" + maxPlayer);

                            // Only exact "true" or "false" change the label and colour; any other
                            // value leaves them as they were.
                            if (serverOnline.equals("true")) {
                                onlineText.setText(R.string.online);
                                onlineBtn.setCardBackgroundColor(Color.parseColor("#7EC14F"));
                            } else if (serverOnline.equals("false")) {
                                onlineBtn.setCardBackgroundColor(Color.parseColor("#CF6868"));
                                onlineText.setText(R.string.offline);
                            }
                            versionText.setText("✓ " + getResources().getString(R.string.version) + ": " + serverVersion);
                        }
                    });

                }


            } catch (MalformedURLException e) {
                // Failures are printed only; the user sees no message and the status views keep
                // their defaults.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
