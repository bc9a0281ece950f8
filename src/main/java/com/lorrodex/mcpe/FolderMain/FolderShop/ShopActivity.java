/*
 * Shows the coin packs as rows and sells them. onCreate builds one TokenItem per pack from the
 * parallel arrays. A tap on row i calls buyCoins(i), which needs a signed-in user and asks
 * BillingService to buy PRODUCT_IDS[i]. When the callback reports payment, it adds COIN_AMOUNTS[i]
 * to the user's coins in Firestore.
 */
package com.lorrodex.mcpe.FolderMain.FolderShop;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.Item.TokenItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

import billing.BillingService;

/**
 * Lists the coin packs. A tap starts the pack's purchase through the store's billing service.
 */
public class ShopActivity extends AppCompatActivity {

    // The three arrays are indexed alike: store product, coins in the pack, shown price.
    private static final String[] PRODUCT_IDS = {"coins_100", "coins_500", "coins_1000", "coins_3000"};
    /**
     * The row position is the shared index into all three arrays. For example, row 2 buys
     * coins_1000 and credits 1000 coins.
     */
    private static final int[] COIN_AMOUNTS = {100, 500, 1000, 3000};
    /**
     * These strings are display text only. Nothing here parses them or charges by them.
     */
    private static final String[] PRICES = {"$0.99", "$3.99", "$6.99", "$17.99"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.text_view_upload_title);
        title.setText(R.string.shop);

        ArrayList<TokenItem> tokenItems = new ArrayList<>();
        // The row count follows COIN_AMOUNTS, so PRICES and PRODUCT_IDS need an entry at every
        // index COIN_AMOUNTS has.
        for (int i = 0; i < COIN_AMOUNTS.length; i++) {
            tokenItems.add(new TokenItem(getString(R.string.coins_amount, COIN_AMOUNTS[i]), PRICES[i], R.drawable.drawable_coin_resize));
        }

        TokenItemAdapter tokenItemAdapter = new TokenItemAdapter(tokenItems, this);
        tokenItemAdapter.setOnItemClickListener((view, position) -> buyCoins(position));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tokenItemAdapter);
    }

    private void buyCoins(int position) {
        // Coins live in USERS/<uid> "coins": set to 0 at sign-up, spent on premium downloads and
        // added here once the store answers paid.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // This is checked before billing starts, because the credit is written under the user's
        // uid.
        if (firebaseUser == null) {
            Toast.makeText(this, R.string.this_feature_need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        BillingService.launchPurchase(this, PRODUCT_IDS[position], paid -> {
            if (!paid) {
                Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
                return;
            }
            // increment adds the amount on the server instead of reading and rewriting the
            // balance, so a spend made at the same time is not overwritten. Only a successful
            // write is announced to the user.
            FirebaseFirestore.getInstance().collection("USERS").document(firebaseUser.getUid())
                    .update("coins", FieldValue.increment(COIN_AMOUNTS[position]))
                    .addOnSuccessListener(unused -> Toast.makeText(this, getString(R.string.coins_added, COIN_AMOUNTS[position]), Toast.LENGTH_SHORT).show());
        });
    }
}
