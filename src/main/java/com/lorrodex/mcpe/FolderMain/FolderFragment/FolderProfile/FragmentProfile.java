/*
 * Builds the profile tab, which shows the signed-in user's counts, name and picture, or a login
 * panel when nobody is signed in. It also holds a fixed menu list, an upload dialog and links to
 * the download and like lists. Each onResume calls checkUserSignedIn, which reads FirebaseAuth,
 * publishes the user to MainActivity.firebaseUser for the menu adapter and switches the panels.
 * The signed-in branch attaches a Firestore snapshot listener on the user's document, and onPause
 * removes it, so the counts update live only while the tab is resumed. Login and logout clicks
 * each build a CustomGoogleLogin around the shared signInLauncher and keep it in customGoogleLogin
 * for the launcher callback; each outcome shows a toast and re-runs checkUserSignedIn.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG.DialogUploadContent;
import com.lorrodex.mcpe.FolderLogin.CustomGoogleLogin;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ActivityDownloadList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Likes.ActivityLikeList;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

public class FragmentProfile extends Fragment  {
    private ProfileItemRecyclerViewItemAdapter profileItemRecyclerViewItemAdapter;
    private RecyclerView recycler_view;
    private View view;
    private View view_divider;
    private NestedScrollView nested_scroll_view;
    private RelativeLayout relative_layout_login_panel;
    private CardView material_card_view_logout;
    private RelativeLayout relative_layout_top;
    private CircleImageView circle_image_view_profile;
    private MaterialCardView material_card_view_login;
    private MaterialCardView material_card_view_upload;
    private TextView text_view_total_comment;
    private TextView text_view_total_download;
    private TextView text_view_total_like;
    private TextView text_view_user_name;
    //---------------------------------------------------- USER SERVER INFORMATION VIEW ----------------------------------------------------
    private ViewPager2 view_pager_preview;
    private ImageView image_view_holder_preview;
    private CardView material_card_view_preview;
    private ImageView image_view_server_add;
    /**
     * Refreshed by each checkUserSignedIn call; userSignedIn reads its uid, so that branch runs
     * only when this is non-null.
     */
    private FirebaseUser firebaseUser;
    /**
     * Handle of the live listener on the user's document; it is non-null only from userSignedIn
     * until onPause, and it is the only way to stop those updates.
     */
    private ListenerRegistration userListenerRegistration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The menu rows are built here from the activity's resources, so the fragment must be
        // attached; the adapter gets the activity itself as the context it starts screens from.
        profileItemRecyclerViewItemAdapter = new ProfileItemRecyclerViewItemAdapter(getProfileRecyclerViewItem(), requireActivity());
        recycler_view = view.findViewById(R.id.profileRecyclerView);
        view_divider = view.findViewById(R.id.view_divider);
        nested_scroll_view = view.findViewById(R.id.nested_scroll_view);
        relative_layout_login_panel = view.findViewById(R.id.relative_layout_login_panel);
        material_card_view_logout = view.findViewById(R.id.material_card_view_logout);
        relative_layout_top = view.findViewById(R.id.relative_layout_top);
        circle_image_view_profile = view.findViewById(R.id.circle_image_view_profile);
        material_card_view_login = view.findViewById(R.id.material_card_view_login);
        text_view_total_comment = view.findViewById(R.id.text_view_total_comment);
        text_view_total_download = view.findViewById(R.id.text_view_total_download);
        text_view_total_like = view.findViewById(R.id.text_view_total_like);
        text_view_user_name = view.findViewById(R.id.text_view_user_name);
        recycler_view.setAdapter(profileItemRecyclerViewItemAdapter);
        material_card_view_upload = (MaterialCardView) view.findViewById(R.id.material_card_view_upload);

        new ViewDividerUtil().perform(nested_scroll_view, relative_layout_top);

        // ======================== MY DOWNLOADS AND LIKES ========================
        // Each stats card opens the list behind its count.
        view.findViewById(R.id.material_card_view_total_download).setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityDownloadList.class)));
        view.findViewById(R.id.material_card_view_total_like).setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityLikeList.class)));

        // ======================== UPLOAD CONTENT ========================
        material_card_view_upload.setOnClickListener(view -> {
            // A fresh dialog is made for each tap and shown on the activity's fragment manager
            // rather than this fragment's child manager.
            DialogUploadContent linearLayoutMain = new DialogUploadContent();
            linearLayoutMain.show(getActivity().getSupportFragmentManager(), linearLayoutMain.getTag());
        });

        // ======================== LOG OUT USER ========================
        material_card_view_logout.setOnClickListener(view -> new Handler().postDelayed(new Runnable() {
            public void run() {
                customGoogleLogin = new CustomGoogleLogin(signInLauncher, getContext());
                customGoogleLogin.setOnLogOutStateListener(new CustomGoogleLogin.setOnLogOutStateListener() {
                    @Override
                    public void onFailed(String errorMessage) {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        // Even on failure the panels are rebuilt from FirebaseAuth's current user,
                        // so what is shown follows the real sign-in state rather than the message.
                        checkUserSignedIn();
                    }

                    @Override
                    public void onSuccess(String successMessage) {
                        Toast.makeText(getContext(), successMessage, Toast.LENGTH_SHORT).show();
                        checkUserSignedIn();
                    }
                });
                customGoogleLogin.signOut();
            }
        }, 300));

        // ======================== LOGIN USER ========================
        material_card_view_login.setOnClickListener(v -> {
            // Kept in the field so that the launcher callback hands the sign-in result to this
            // same helper.
            customGoogleLogin = newSignInHelper();
            customGoogleLogin.signIn();
        });
        return view;
    }

    /** A sign-in helper whose outcome shows its message and refreshes the panels. */
    private CustomGoogleLogin newSignInHelper() {
        CustomGoogleLogin signInHelper = new CustomGoogleLogin(signInLauncher, getContext());
        signInHelper.setOnLogInStateListener(new CustomGoogleLogin.setOnLogInStateListener() {
            @Override
            public void onSuccess(String message) {
                // The same handling as the logout listener: a toast with the message, then the
                // panels follow FirebaseAuth.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                checkUserSignedIn();
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                checkUserSignedIn();
            }
        });
        return signInHelper;
    }


    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires; registering later,
     * for example from a click handler, would throw.
     */
    private final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new FirebaseAuthUIActivityResultContract(),
            new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                @Override
                public void onActivityResult(FirebaseAuthUIAuthenticationResult result) {
                    // A successful sign-in loads or creates the user's document, and any other
                    // code, including a cancel, is passed on so the helper can report it.
                    if (customGoogleLogin == null) {
                        customGoogleLogin = newSignInHelper();
                    }
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // customGoogleLogin is the instance made in the last login or logout
                        // click, or one made above when this instance was recreated.
                        customGoogleLogin.handleSignInResult(result);
                    } else {
                        customGoogleLogin.handleSignInResult(result); // Send log in result
                    }
                }
            }
    );
    /**
     * Shared by the login and logout clicks and the launcher callback; each click replaces it, so
     * a result goes to the most recently made helper.
     */
    private CustomGoogleLogin customGoogleLogin;

    private void checkUserSignedIn() {
        // This is null when nobody is signed in, which selects the signed-out branch below.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The menu's server row reads the user from MainActivity, which is set only at start.
        MainActivity.firebaseUser = firebaseUser;
        if (firebaseUser != null) {
            userSignedIn();
        } else {
            userSignedOut();
        }
    }

    /**
     * Row order is fixed; the adapter's click switch maps positions 0 to 6 to settings, share,
     * contact, review, purchased contents, contents studio and the user's server, so reordering
     * here changes what each row does.
     */
    private ArrayList<ProfileRecyclerViewItem> getProfileRecyclerViewItem() {
        ArrayList<ProfileRecyclerViewItem> arrayList = new ArrayList<>();
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getResources().getString(R.string.settings), R.drawable.group_33));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getResources().getString(R.string.share_app_to_others), R.drawable.vector));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getString(R.string.contact_us), R.drawable.group_37));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getString(R.string.leave_a_review), R.drawable.group_38));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getString(R.string.purchased_contents), R.drawable.drawable_coin_resize));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getString(R.string.contents_studio), R.drawable.item_xml_1));
        arrayList.add(new ProfileRecyclerViewItem(getActivity().getString(R.string.my_server), R.drawable.icon_map));
        return arrayList;
    }

    private void userSignedIn() {
        // Signing in hides the login panel and shows the logout card; userSignedOut does the
        // reverse.
        material_card_view_logout.setVisibility(View.VISIBLE);
        relative_layout_login_panel.setVisibility(View.GONE);
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // The previous snapshot listener is removed before a new one is added; onPause removes it.
        if (userListenerRegistration != null) {
            userListenerRegistration.remove();
        }
        // Listens to USERS/{uid}. The callback fires once with the current document and again on
        // each change, on the main thread, so it sets the views directly.
        userListenerRegistration = firebaseFirestore.collection("USERS")
                .document(firebaseUser.getUid())
                .addSnapshotListener((value, error) -> {
                    // On an error the views keep whatever they showed last.
                    if (error != null) {
                        return;
                    }
                    if (value != null && value.exists()) {
                        // Each field is applied only if it is present, so a partial document
                        // updates only those views. For example, a snapshot with totalLikes 12 and
                        // no totalComments sets the like count to 12 and leaves the comment
                        // count's previous text.
                        if (value.contains("totalLikes")) {
                            // Firestore returns integers as longs, and intValue keeps only the low
                            // 32 bits, so counts up to 2147483647 show exactly and larger ones
                            // wrap.
                            int totalLikes = Objects.requireNonNull(value.getLong("totalLikes")).intValue();
                            text_view_total_like.setText("" + totalLikes);
                        }
                        if (value.contains("totalComments")) {
                            int totalComments = Objects.requireNonNull(value.getLong("totalComments")).intValue();
                            text_view_total_comment.setText("" + totalComments);
                        }
                        if (value.contains("totalDownloads")) {
                            int totalDownloads = Objects.requireNonNull(value.getLong("totalDownloads")).intValue();
                            text_view_total_download.setText("" + totalDownloads);
                        }
                        if (value.contains("name")) {
                            String name = value.getString("name");
                            text_view_user_name.setText(name);
                        }
                        if (value.contains("profileImage")) {
                            String profileImage = value.getString("profileImage");
                            // Glide.with(this) ties the request to this fragment's lifecycle;
                            // DiskCacheStrategy.ALL keeps both the downloaded file and the resized
                            // result on disk.
                            Glide.with(this)
                                    .load(profileImage)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(circle_image_view_profile);
                        }
                    }
                });
    }

    private void userSignedOut() {
        material_card_view_logout.setVisibility(View.GONE);
        relative_layout_login_panel.setVisibility(View.VISIBLE);
        // Only the name is reset, to the generic profile label; the counts and picture keep their
        // last values until a new sign-in replaces them.
        text_view_user_name.setText(R.string.profile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on each resume, so returning from the sign-in screen or another activity
        // refreshes the panels and re-attaches the listener that onPause removed.
        checkUserSignedIn();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the handle records that no listener is live until the next userSignedIn.
        if (userListenerRegistration != null) {
            userListenerRegistration.remove();
            userListenerRegistration = null;
        }
    }
}
