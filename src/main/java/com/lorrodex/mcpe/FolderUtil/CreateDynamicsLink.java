package com.lorrodex.mcpe.FolderUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.R;

/**
 * Builds a short share link for one content entry through Firebase Dynamic Links and opens the
 * share chooser with it. The progress dialog is up while the link is built.
 */
public class CreateDynamicsLink {
    private final Activity activity;
    private final DialogProgressLoading dialog_progress_loading;

    public CreateDynamicsLink(Activity activity, DialogProgressLoading dialog_progress_loading) {
        this.activity = activity;
        this.dialog_progress_loading = dialog_progress_loading;
    }

    /**
     * The link carries only the entry's key, as <collection>?<keyName>=<id>, for example
     * .../ENG_SERVER?key=<id>; the preview shows the label and title with the thumbnail.
     */
    public void createDynamicsLink(Activity activity, String collection, String keyName, String id, String title, String thumbnail, String label) {
        // The dialog is shown before the request. Both success and failure close it in the
        // completion listener.
        dialog_progress_loading.showDialog();
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://sharelinks.example/" + collection + "?" + keyName + "=" + id))
                .setDomainUriPrefix("https://sharelinks-page.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(activity.getPackageName()).setMinimumVersion(1).build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(label + " " + title).setImageUrl(Uri.parse(thumbnail)).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    dialog_progress_loading.wasShowing = false;
                    dialog_progress_loading.closeDialog();
                    if (task.isSuccessful()) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, task.getResult().getShortLink().toString());
                        shareIntent.setType("text/plain");
                        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } else {
                        Toast.makeText(activity, R.string.err_msg_default, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
