package com.lorrodex.mcpe.FolderPublic.Server;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.R;

/**
 * Wires the server-address part of a server detail screen: shows the address and port, copies
 * each of them to the clipboard, and joins by handing the server to Minecraft through its
 * "minecraft://?addExternalServer=<title>|<address>:<port>" link.
 */
public class ServerHelper {
    private final Activity activity;
    private TextView text_view_server_address, text_view_server_port;
    private MaterialCardView material_card_view_copy_address, material_card_view_copy_port, material_card_view_add_server;

    public ServerHelper(Activity activity) {
        this.activity = activity;
    }

    public void initializeServerHelper(String address, String title, String port) {
        // Views are looked up here rather than in the constructor. Call this only after the
        // activity's content view with these ids is set, or findViewById returns null and setText
        // throws.
        text_view_server_address = activity.findViewById(R.id.text_view_server_address);
        text_view_server_port = activity.findViewById(R.id.text_view_server_port);
        material_card_view_copy_address = activity.findViewById(R.id.material_card_view_copy_address);
        material_card_view_copy_port = activity.findViewById(R.id.material_card_view_copy_port);
        material_card_view_add_server = activity.findViewById(R.id.material_card_view_add_server);

        text_view_server_address.setText(address);
        text_view_server_port.setText(port);

        // Each listener keeps the values of this call.
        material_card_view_copy_address.setOnClickListener(v -> copy(address));
        material_card_view_copy_port.setOnClickListener(v -> copy(port));
        material_card_view_add_server.setOnClickListener(v -> join(address, title, port));
    }

    private void copy(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "server" is only the clip's label; the text is what gets pasted.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("server", text));
        Toast.makeText(activity, R.string.browse_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * The values go into the link as they are, as the older ServerActivity does. Without an app
     * for the minecraft scheme, the user is sent to the game's store page instead.
     */
    private void join(String address, String title, String port) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("minecraft://?addExternalServer=" + title + "|" + address + ":" + port));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first, so a device without the game goes to the store instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.please_intall, Toast.LENGTH_SHORT).show();
            // The market link needs a store app. Without one, the same page opens on the web.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
            }
        }
    }
}
