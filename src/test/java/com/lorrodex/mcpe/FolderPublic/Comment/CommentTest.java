/*
 * Checks the comment section of the map detail screen and the full comment list screen against
 * comments stored under ENG_MAP/m1/COMMENT. The detail test expects the newest ten, then posts a
 * comment and checks both the list and the stored count. It also checks that the all-comments link
 * starts the list screen with the collection and content id. The list test scrolls until all 25
 * comments have loaded, then replies to the newest one and checks that the reply is appended to
 * its comment_list. Both tests seed through seedComments, which signs in as "me".
 */
package com.lorrodex.mcpe.FolderPublic.Comment;

import static com.lorrodex.mcpe.FolderPublic.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.TestActivityCommentList;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void detailShowsTheNewestTenAndPostsAComment() throws Exception {
        // Twelve comments, two more than the ten the detail screen shows.
        seedComments(12);
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        RecyclerView list = detail.findViewById(R.id.recycler_view_comment);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Position 0 is comment 12, the one with the latest date, so the newest shows first.
        assertEquals("comment 12", commentAt(list, 0));

        ((EditText) detail.findViewById(R.id.edit_text_evaluate)).setText("Nice castle");
        detail.findViewById(R.id.image_view_push).performClick();
        TestSupport.settle();
        // The new comment goes to the top of the list, and Firestore then holds 12 + 1 = 13
        // documents.
        assertEquals("Nice castle", commentAt(list, 0));
        List<com.google.firebase.firestore.DocumentSnapshot> stored = docs("ENG_MAP/m1/COMMENT");
        assertEquals(13, stored.size());
        // The stored comment carries "me", the id given to signInForTests.
        assertTrue(stored.stream().anyMatch(d -> "Nice castle".equals(d.getString("userComment")) && "me".equals(d.getString("userID"))));

        detail.findViewById(R.id.text_view_all_comment).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(TestActivityCommentList.class.getName(), all.getComponent().getClassName());
        assertEquals("ENG_MAP", all.getStringExtra("collection"));
        assertEquals("m1", all.getStringExtra("contentsID"));
    }

    @Test
    public void fullListPagesToTheEndAndAnswersAComment() throws Exception {
        seedComments(25);
        TestActivityCommentList screen = open(TestActivityCommentList.class, new Intent()
                .putExtra("collection", "ENG_MAP").putExtra("contentsID", "m1").putExtra("name", "Uploader"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Each pass scrolls to the last row and then further down to trigger the next load; three
        // passes are used to reach all 25 rows.
        for (int page = 0; page < 3; page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 10_000);
            TestSupport.settle();
        }
        TestSupport.await(() -> list.getAdapter().getItemCount() == 25);
        // The last position holds comment 1, which has the oldest date.
        assertEquals("comment 1", commentAt(list, 24));

        list.scrollToPosition(0);
        TestSupport.settle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView replies = first.findViewById(R.id.recycler_view_more_comments);
        // Only c25, the newest, was seeded with a reply, so the first row shows one reply
        // addressed to Me.
        assertEquals(1, replies.getAdapter().getItemCount());
        assertTrue(TestSupport.texts(replies).contains("@Me"));

        // Replying shows the user being answered, so the next post is appended to this comment's
        // reply list rather than stored as a new comment.
        first.findViewById(R.id.text_view_reply).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_comment_user).getVisibility());
        ((EditText) screen.findViewById(R.id.edit_text_evaluate)).setText("Thanks");
        screen.findViewById(R.id.image_view_push).performClick();
        TestSupport.settle();
        List<?> answers = (List<?>) doc("ENG_MAP/m1/COMMENT/c25").get("comment_list");
        assertEquals(2, answers.size());
        Map<?, ?> answer = (Map<?, ?>) answers.get(1);
        assertEquals("Thanks", answer.get("userComment"));
        assertEquals("me", answer.get("userID"));
        // toWhomUserID is the author of c25, uploader1, and not the author of the earlier reply.
        assertEquals("uploader1", answer.get("toWhomUserID"));
        assertEquals(2, replies.getAdapter().getItemCount());
    }

    /** Comments c1..cN on the map m1, c<N> the newest, by the uploader; the newest has a reply by "me". */
    private static void seedComments(int count) throws Exception {
        seed(0, 0, null, null);
        FirebaseAuth.signInForTests("me", "Me");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        for (int i = 1; i <= count; i++) {
            // Map.of is immutable, so it is copied into a HashMap for the put below.
            Map<String, Object> comment = new java.util.HashMap<>(Map.of("userComment", "comment " + i, "userID", "uploader1",
                    "date", String.format("2024-02-%02d 10:00:00", i)));
            if (i == count) {
                comment.put("comment_list", new java.util.ArrayList<>(List.of(Map.of("userComment", "first!", "userID", "me",
                        "date", "2024-03-01 10:00:00", "toWhomUserID", "me"))));
            }
            db.collection("ENG_MAP").document("m1").collection("COMMENT").document("c" + i).set(comment);
        }
        // Called after all the writes so the comments are stored before a screen opens.
        TestSupport.settle();
    }

    private static String commentAt(RecyclerView list, int position) {
        // Scrolls the position into view first, because findViewHolderForAdapterPosition finds
        // only rows that are laid out.
        list.scrollToPosition(position);
        TestSupport.settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_view_comment)).getText().toString();
    }
}
