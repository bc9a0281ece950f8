/*
 * Builds the settings screen: a back button that closes it, a title, and a list of four fixed
 * entries handed to ItemAdapterSettings, which decides what each entry opens from its numeric id.
 */
package com.lorrodex.mcpe.FolderMain.FolderSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);

        final View back = findViewById(R.id.image_view_back);
        back.setOnClickListener(v -> finish());

        final TextView title = findViewById(R.id.text_view_upload_title);
        title.setText(R.string.settings);

        // The ids 1 to 4 are the keys the adapter's click switch handles, and an entry with any
        // other id shows its name but does nothing when tapped. The order of this list also fixes
        // each row's icon tint, because the adapter picks the tint by position.
        final ArrayList<ItemSettings> itemsDefaultSettings = new ArrayList<>();
        itemsDefaultSettings.add(new ItemSettings(1 , getString(R.string.privacy_policy)));
        itemsDefaultSettings.add(new ItemSettings(2 , getString(R.string.terms_of_use)));
        itemsDefaultSettings.add(new ItemSettings(3 , getString(R.string.account_deletion_policy)));
        itemsDefaultSettings.add(new ItemSettings(4 , getString(R.string.license)));

        final ItemAdapterSettings itemAdapterDefaultSettings = new ItemAdapterSettings(itemsDefaultSettings , this);
        recyclerView.setAdapter(itemAdapterDefaultSettings);
    }
}
