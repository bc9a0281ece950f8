/*
 * Runs the Profile tab inside a full MainActivity against in-memory Firebase. Sign-in taps the
 * login card, builds AuthStandInActivity from the captured result request and feeds its result
 * back to MainActivity. Tests then check the USERS document, toasts, panel visibility, the live
 * stat counters and the intents that menu rows and cards start. openProfileTab must run before any
 * profile view is touched, since the fragment's view exists only once its tab is selected and
 * resumed. TestSupport.await polls until asynchronous Firestore and auth callbacks have landed,
 * and next settles pending work before popping a started intent.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.AuthStandInActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG.DialogUploadContent;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.ActivityContentsStudio;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ActivityDownloadList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Likes.ActivityLikeList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Purchased.ActivityPurchasedList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer.ActivitySERVER;
import com.lorrodex.mcpe.FolderMain.FolderSettings.ActivitySettings;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Profile tab, reached from the app's start: sign in and out through the FirebaseUI stand-in,
 * the live stats, the menu rows, the stats cards and the upload card.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentProfileTest {

    @Before
    public void setUp() {
        // Starts each test with empty data; tests that need users reset again with their own seed.
        TestSupport.reset(null);
    }

    @Test
    public void signInThroughTheLoginCardCreatesTheUserAndSignOutShowsTheLoginPanelAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfileTab(main);
        // With nobody signed in, the login panel shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.relative_layout_login_panel).getVisibility());

        signInThroughTheCard(main, profile, "Ann", true);

        // The uid is taken from the auth instance after the result was delivered; it is the key of
        // the new USERS document.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TestSupport.await(() -> "Ann".equals(text(profile, R.id.text_view_user_name)));
        Map<String, Object> user = document("USERS", uid).getData();
        assertEquals("Ann", user.get("name"));
        assertEquals(uid, user.get("uid"));
        // A first sign-in creates the document with zero coins, notifications off and the device's
        // messaging token, plus the remaining profile fields.
        assertEquals(0L, ((Number) user.get("coins")).longValue());
        assertEquals(false, user.get("notification"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user.get("notificationID"));
        assertTrue(user.keySet().containsAll(Arrays.asList("profileImage", "totalDownloads", "totalComments", "totalLikes", "description")));
        assertEquals(main.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, profile.findViewById(R.id.relative_layout_login_panel).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.material_card_view_logout).getVisibility());
        // MainActivity's static firebaseUser must also point at the new user.
        assertEquals(uid, MainActivity.firebaseUser.getUid());

        profile.findViewById(R.id.material_card_view_logout).performClick();
        // Gives posted logout work 300 ms of looper time; the await then waits for both the
        // cleared user and the returned login panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.await(() -> FirebaseAuth.getInstance().getCurrentUser() == null
                && profile.findViewById(R.id.relative_layout_login_panel).getVisibility() == View.VISIBLE);
        // After sign-out the name field falls back to the profile label.
        assertEquals(main.getString(R.string.profile), text(profile, R.id.text_view_user_name));
        assertEquals(View.GONE, profile.findViewById(R.id.material_card_view_logout).getVisibility());
        assertEquals(main.getString(R.string.logout_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInKeepsAnExistingUserAndFailsOnAnIncompleteDocumentOrACancel() {
        // The ids are derived from the names the same way the sign-in screen derives them, so the
        // seeded documents belong to the users who sign in below.
        String bob = uidFor("Bob"), eve = uidFor("Eve");
        // The first document has the full field set with 25 coins; the second has only name and
        // uid.
        TestSupport.reset("{\"USERS\": {"
                + "\"" + bob + "\": {\"name\": \"Bob\", \"uid\": \"" + bob + "\", \"profileImage\": \"p\", \"notificationID\": \"t\","
                + " \"totalDownloads\": 3, \"totalLikes\": 4, \"coins\": 25},"
                + "\"" + eve + "\": {\"name\": \"Eve\", \"uid\": \"" + eve + "\"}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfileTab(main);

        // An existing complete document is kept as it is: its coins are neither reset nor raised.
        signInThroughTheCard(main, profile, "Bob", true);
        TestSupport.await(() -> main.getString(R.string.login_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25L, document("USERS", bob).getLong("coins").longValue());
        // The counters are filled from the kept document, showing its totalDownloads of 3.
        TestSupport.await(() -> "3".equals(text(profile, R.id.text_view_total_download)));

        // A document lacking fields fails the login and is not repaired.
        FirebaseAuth.getInstance().signOut();
        // Clears the earlier success toast so that the wait below can only be met by a new failure
        // toast.
        ShadowToast.reset();
        signInThroughTheCard(main, profile, "Eve", true);
        TestSupport.await(() -> main.getString(R.string.failed_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, document("USERS", eve).get("coins"));

        // Leaving the sign-in screen without signing in reports a failure and writes nothing.
        FirebaseAuth.getInstance().signOut();
        ShadowToast.reset();
        // Passing false finishes the sign-in screen without a name, so its result is a cancel.
        signInThroughTheCard(main, profile, null, false);
        TestSupport.await(() -> main.getString(R.string.failed_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.relative_layout_login_panel).getVisibility());
    }

    @Test
    public void theStatsFollowTheUserDocumentLive() {
        // The user's document is seeded before sign-in so the first snapshot already carries the
        // counts.
        TestSupport.reset("{\"USERS\": {\"u1\": {\"name\": \"Ann\", \"totalLikes\": 1, \"totalComments\": 2, \"totalDownloads\": 3}}}");
        // Signing in before MainActivity is built means the profile opens already signed in.
        FirebaseAuth.signInForTests("u1", "Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfileTab(main);
        TestSupport.await(() -> "1".equals(text(profile, R.id.text_view_total_like)));
        assertEquals("2", text(profile, R.id.text_view_total_comment));
        assertEquals("3", text(profile, R.id.text_view_total_download));

        Map<String, Object> change = new HashMap<>();
        change.put("totalLikes", 11);
        change.put("totalDownloads", 30);
        change.put("name", "Ann B");
        // The document is changed through Firestore rather than the UI; likes 11, downloads 30 and
        // the new name must all appear without reopening the tab, so the screen follows the
        // document's changes.
        FirebaseFirestore.getInstance().collection("USERS").document("u1").update(change);
        TestSupport.await(() -> "11".equals(text(profile, R.id.text_view_total_like)));
        assertEquals("30", text(profile, R.id.text_view_total_download));
        assertEquals("Ann B", text(profile, R.id.text_view_user_name));
    }

    @Test
    public void theMenuRowsAndCardsStartTheirScreensAndIntents() {
        // The user's SERVER subcollection, written under __collections__, holds a collection and
        // id pointing at the actual server document in SERVERS.
        TestSupport.reset("{\"USERS\": {\"u1\": {\"name\": \"Ann\", \"__collections__\": {\"SERVER\": {\"server\":"
                + " {\"collection\": \"SERVERS\", \"id\": \"s1\", \"date\": \"2024-01-01 00:00:00\"}}}}},"
                + " \"SERVERS\": {\"s1\": {\"date\": \"2024-01-01 00:00:00\", \"address\": \"play.example\", \"port\": \"19132\","
                + " \"thumbnail\": \"t\", \"title\": \"My realm\"}}}");
        // The controller is kept so the activity can be paused and resumed after signing in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View profile = openProfileTab(main);
        RecyclerView menu = profile.findViewById(R.id.profileRecyclerView);
        // Seven rows; by the clicks below, positions 0 to 6 are settings, share, mail, rate,
        // purchased, studio and my server.
        assertEquals(7, menu.getAdapter().getItemCount());

        // My server needs a signed-in user.
        clickRow(menu, 6);
        // No user is signed in yet, so the row only toasts; had it started a screen, the next
        // intent check would see that screen instead of settings.
        assertEquals(main.getString(R.string.this_feature_need_login), ShadowToast.getTextOfLatestToast());

        clickRow(menu, 0);
        assertEquals(ActivitySettings.class.getName(), next(main).getComponent().getClassName());

        clickRow(menu, 1);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the app's store page link for a fixed package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.lorrodex.mcpe", share.getStringExtra(Intent.EXTRA_TEXT));

        clickRow(menu, 2);
        Intent mail = next(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // No store app is installed, so the rating opens the store's web page.
        clickRow(menu, 3);
        Intent rate = next(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The fallback page uses the running package name, unlike the share row's fixed id.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());

        clickRow(menu, 4);
        assertEquals(ActivityPurchasedList.class.getName(), next(main).getComponent().getClassName());
        clickRow(menu, 5);
        assertEquals(ActivityContentsStudio.class.getName(), next(main).getComponent().getClassName());
        profile.findViewById(R.id.material_card_view_total_download).performClick();
        assertEquals(ActivityDownloadList.class.getName(), next(main).getComponent().getClassName());
        profile.findViewById(R.id.material_card_view_total_like).performClick();
        assertEquals(ActivityLikeList.class.getName(), next(main).getComponent().getClassName());

        profile.findViewById(R.id.material_card_view_upload).performClick();
        // The upload card shows DialogUploadContent as a fragment rather than starting an
        // activity, so the test polls the fragment manager.
        TestSupport.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogUploadContent));

        // Signed in, the server row follows USERS/<uid>/SERVER/server to the server document.
        FirebaseAuth.signInForTests("u1", "Ann");
        // Pausing and resuming lets the screen pick up the user signed in after it started.
        controller.pause().resume();
        clickRow(menu, 6);
        // The server row reads the pointer document and then the server document, so the intent
        // appears only after both reads land.
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent server = next(main);
        assertEquals(ActivitySERVER.class.getName(), server.getComponent().getClassName());
        assertEquals("s1", server.getStringExtra("RECEIVED_KEY"));
        // The address and port come from the server document's fields; the port stays a string.
        assertEquals("play.example", server.getStringExtra("RECEIVED_SERVERADDREESS"));
        assertEquals("19132", server.getStringExtra("RECEIVED_SERVERPORT"));
    }

    @Test
    public void aSignInAnsweredAfterTheAppIsRecreatedStillSignsIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View profile = openProfileTab(main);
        profile.findViewById(R.id.material_card_view_login).performClick();
        // The request is captured before recreation so that its request code can be dispatched to
        // the new activity's registry.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity auth = Robolectric.buildActivity(AuthStandInActivity.class, request.intent).setup().get();
        find(auth.getWindow().getDecorView(), EditText.class).setText("Ann");
        find(auth.getWindow().getDecorView(), Button.class).performClick();

        // recreate replaces the activity, so the result goes to the new instance's
        // ActivityResultRegistry. The success toast shows that its callback was registered again
        // under the same request code.
        controller.recreate();
        controller.get().getActivityResultRegistry().dispatchResult(request.requestCode, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        TestSupport.await(() -> main.getString(R.string.login_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the login card and answers the stand-in sign-in screen with the name (null: leaves it). */
    private static void signInThroughTheCard(MainActivity main, View profile, String name, boolean signIn) {
        profile.findViewById(R.id.material_card_view_login).performClick();
        // The login card starts the sign-in screen for a result; popping that request gives the
        // intent used to build the screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthStandInActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(AuthStandInActivity.class, request.intent).setup().get();
        if (signIn) {
            find(auth.getWindow().getDecorView(), EditText.class).setText(name);
            find(auth.getWindow().getDecorView(), Button.class).performClick();
        } else {
            // Finishing without a button press leaves the default canceled result code, which the
            // app reports as a failed login.
            auth.finish();
        }
        // Hands the sign-in screen's result code and data back to MainActivity as the system
        // would.
        shadowOf(main).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    /** Taps the main tab bar's third tab (the pages hold tab bars of their own under the same id). */
    static View openProfileTab(MainActivity main) {
        // Walks by child position from the content root: child 1 of the root layout is the main
        // bar, so a layout reorder there breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        TabLayout tabs = (TabLayout) root.getChildAt(1);
        tabs.getTabAt(2).view.performClick();
        // Waits for a resumed FragmentProfile that has a view, then settles its initial loads.
        TestSupport.await(() -> profileFragment(main) != null && profileFragment(main).getView() != null);
        TestSupport.settle();
        return profileFragment(main).getView();
    }

    private static Fragment profileFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a resumed instance counts, which skips fragments of other tabs and stale
            // instances left after recreation.
            if (f instanceof FragmentProfile && f.isResumed()) return f;
        }
        return null;
    }

    static void clickRow(RecyclerView list, int position) {
        // Rows bind lazily, so the holder is awaited before clicking; nothing scrolls here, so the
        // row must fall within the laid-out area.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity activity) {
        // Settles first so that clicks which start screens after asynchronous work have done so;
        // getNextStartedActivity returns null when nothing started.
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static DocumentSnapshot document(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        // Waits for the get task to complete before reading its result.
        TestSupport.await(task::isComplete);
        return task.getResult();
    }

    /** The uid the stand-in sign-in screen gives a name. */
    private static String uidFor(String name) {
        // A name-based UUID is deterministic, so the same name always yields the same 32 hex
        // characters once the dashes are removed.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, with children in index order; returns the first match, which may be root
        // itself, or null when none exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
