/*
 * Drives the shop screen for a seeded user u1 holding 5 coins. It checks the title, the 100-coin
 * label, a price and the four packs, then taps packs three times. BillingService.setAnswerForTest
 * decides each purchase: with false the coins stay at 5 and a not-completed toast shows; with
 * true, row 1 credits 500. After sign-out, a tap shows the sign-in toast and leaves 505. After
 * each tap the balance is read back from Firestore.
 */
package com.lorrodex.mcpe.FolderMain.FolderShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import billing.BillingService;

/** The shop: coin packs listed with TokenItemAdapter; a tap goes to billing, and a paid pack credits its coins. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @After
    public void tearDown() {
        // Puts the billing answer back to false after the test, because it is set through a static
        // call and would otherwise reach later tests.
        BillingService.setAnswerForTest(false);
    }

    @Test
    public void listsThePacksAndAPaidPackAddsItsCoins() {
        TestSupport.reset("{\"USERS\": {\"u1\": {\"coins\": 5}}}");
        FirebaseAuth.getInstance().signInForTests("u1", "Ann");
        // As the Home tab's shop icon opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("page", "2");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Called after setup and after each tap, before the screen or Firestore is read.
        TestSupport.settle();

        List<String> texts = TestSupport.texts(shop.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(shop.getString(R.string.shop)));
        assertTrue(texts.toString(), texts.contains(shop.getString(R.string.coins_amount, 100)));
        assertTrue(texts.toString(), texts.contains("$0.99"));
        RecyclerView packs = shop.findViewById(R.id.recycler_view);
        assertEquals(4, packs.getAdapter().getItemCount());

        // Row 0 with the default false answer: the purchase is not completed, so the balance stays
        // at the seeded 5.
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.settle();
        assertEquals(shop.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(5L, (long) coins());

        // A paid 500-coin pack adds its coins to the user's.
        BillingService.setAnswerForTest(true);
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.settle();
        // The seeded 5 plus the 500 from the pack in row 1 gives 505.
        assertEquals(505L, (long) coins());
        assertEquals(shop.getString(R.string.coins_added, 500), ShadowToast.getTextOfLatestToast());

        // Signed out, no purchase starts and the user is asked to sign in.
        FirebaseAuth.getInstance().signOut();
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.settle();
        assertEquals(shop.getString(R.string.this_feature_need_login), ShadowToast.getTextOfLatestToast());
        // Still 505: the signed-out tap credited nothing.
        assertEquals(505L, (long) coins());

        shop.findViewById(R.id.image_view_back).performClick();
        assertTrue(shop.isFinishing());
    }

    private static Long coins() {
        // Reads the coins field of USERS/u1; the test calls it only after TestSupport.settle.
        return FirebaseFirestore.getInstance().collection("USERS").document("u1").get().getResult().getLong("coins");
    }
}
