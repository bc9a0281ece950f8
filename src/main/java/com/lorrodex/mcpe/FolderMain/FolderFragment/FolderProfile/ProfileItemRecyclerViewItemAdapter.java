/*
 * Renders the profile menu rows and turns a tap into an action chosen by the row's position. The
 * actions open settings, a share chooser, an email composer, the store rating page, the purchased
 * and studio screens, or the user's server screen. The server row acts only when
 * MainActivity.firebaseUser is set. It then chains two Firestore reads: a pointer document under
 * the user names a collection and an id, and the document it points to supplies the details passed
 * as extras to ActivitySERVER. openAppRating is static, so it needs only a Context.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.ActivityContentsStudio;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Purchased.ActivityPurchasedList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer.ActivitySERVER;
import com.lorrodex.mcpe.FolderMain.FolderSettings.ActivitySettings;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses one view type; every row is an ItemViewHolder built from the same card layout.
 */
public class ProfileItemRecyclerViewItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as given, not copied; row i takes its label and icon from entry i.
     */
    private final ArrayList<ProfileRecyclerViewItem> arrayList;
    /**
     * Used to start every screen. Most intents here carry no FLAG_ACTIVITY_NEW_TASK, so this
     * should be an Activity context, which is what the profile fragment passes.
     */
    private final Context context;

    public ProfileItemRecyclerViewItemAdapter(ArrayList<ProfileRecyclerViewItem> arrayList, Context mcpehub) {
        this.arrayList = arrayList;
        this.context = mcpehub;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_fragment_profile, parent, false);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ItemViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only ItemViewHolder, so this check passes for every row.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return arrayList == null ? 0 : arrayList.size();
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.name.setText(arrayList.get(position).getName());
        holder.drawable.setImageResource(arrayList.get(position).getDrawable());
        // The lambda captures the bound position, and the switch maps that index, not the item, to
        // an action; positions 7 and above fall to default and do nothing.
        holder.v.setOnClickListener(v -> {
            switch (position) {
                case 0:
                    //SETTINGS
                    Intent intent = new Intent(context, ActivitySettings.class);
                    context.startActivity(intent);
                    break;
                case 1:
                    //SHARE APP
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addCategory(Intent.CATEGORY_DEFAULT);
                    // The shared text is the store page link for this fixed package id, not one
                    // read from the Context.
                    String url = "https://play.google.com/store/apps/details?id=" + "com.lorrodex.mcpe";
                    share.putExtra(Intent.EXTRA_TEXT, url);
                    share.putExtra(Intent.EXTRA_TITLE, "제목");
                    share.setType("text/plain");
                    // Wrapping the intent in a chooser makes the system ask which app to use on
                    // every share, even if the user has set a default.
                    share = Intent.createChooser(share, context.getString(R.string.please_choose_an_app));
                    context.startActivity(share);
                    break;
                case 2:
                    //CONTACT US
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:support@example.com"));
                    email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
                    email.putExtra(Intent.EXTRA_TEXT, "My Email message");
                    try {
                        context.startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        Log.d("MCPEHUB", "No email app found", e);
                    }
                    break;
                case 3:
                    //LEAVE A REVIEW
                    openAppRating(context);
                    break;
                case 4:
                    //PURCHASED CONTENTS
                    context.startActivity(new Intent(context, ActivityPurchasedList.class));
                    break;
                case 5:
                    //CONTENTS STUDIO
                    context.startActivity(new Intent(context, ActivityContentsStudio.class));
                    break;
                case 6:
                    //MY SERVER
                    if (MainActivity.firebaseUser != null) {
                        openServerActivity();
                    } else {
                        Toast.makeText(context, R.string.this_feature_need_login, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    public static void openAppRating(Context context) {
        String appId = context.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        boolean marketFound = false;
        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(rateIntent, 0);
        // Stops at the first handler from that package; handlers from other packages are skipped.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // open it in a new task
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                // Set so that the web fallback below is skipped.
                marketFound = true;
                break;
            }
        }

        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
                Log.d("MCPEHUB", "No browser found", e);
            }
        }
    }

    private void openServerActivity() {
        // Both lookups key on the uid; a blank uid skips the whole chain without any message.
        if (!MainActivity.firebaseUser.getUid().isBlank()) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // The first read fetches USERS/{uid}/SERVER/server, a pointer whose collection and id
            // fields locate the server's own document.
            db.collection("USERS").document(MainActivity.firebaseUser.getUid()).collection("SERVER").document("server").get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    // The date field must also be present, though only collection
                                    // and id are read from this document.
                                    if (document.contains("collection") && document.contains("date") && document.contains("id")) {
                                        String collection = document.getString("collection");
                                        String key = document.getString("id");
                                        // The second read is nested, so it starts only after the
                                        // pointer arrives; its callback captures collection and
                                        // key for the extras.
                                        db.collection(collection).document(key).get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            DocumentSnapshot document = task.getResult();
                                                            if (document.exists()) {
                                                                // All five fields must be present, or the tap ends
                                                                // here with nothing shown or logged.
                                                                if (document.contains("date") && document.contains("address") && document.contains("port") && document.contains("thumbnail") && document.contains("title")) {
                                                                    String date = document.getString("date");
                                                                    String serverAddress = document.getString("address");
                                                                    String serverPort = document.getString("port");
                                                                    String thumbnail = document.getString("thumbnail");
                                                                    String title = document.getString("title");
                                                                    // The screen opens from this adapter's context once
                                                                    // both reads finish, with each field in its own
                                                                    // RECEIVED_ extra.
                                                                    Intent intent = new Intent(context, ActivitySERVER.class);
                                                                    intent.putExtra("RECEIVED_THUMBNAIL", thumbnail);
                                                                    intent.putExtra("RECEIVED_KEY", key);
                                                                    intent.putExtra("RECEIVED_DATE", date);
                                                                    intent.putExtra("RECEIVED_TITLE", title);
                                                                    intent.putExtra("RECEIVED_COLLECTION", collection);
                                                                    intent.putExtra("RECEIVED_SERVERADDREESS", serverAddress);
                                                                    intent.putExtra("RECEIVED_SERVERPORT", serverPort);
                                                                    // The pointer sits under the signed-in user, so that user
                                                                    // is the server's uploader, whose card the screen loads.
                                                                    intent.putExtra("RECEIVED_USER_ID", MainActivity.firebaseUser.getUid());
                                                                    context.startActivity(intent);
                                                                }
                                                            }
                                                        } else {
                                                            // A failed second read is only logged, and the user
                                                            // sees nothing.
                                                            Log.d("MCPEHUB", "task Failed");
                                                        }
                                                    }
                                                });

                                    } else {
                                        Log.d("MCPEHUB", "Error: " + document.getData());
                                    }
                                    // Runs for every existing pointer document, after either
                                    // branch above.
                                    Log.d("MCPEHUB", "DocumentSnapshot data: " + document.getData());
                                } else {
                                    Log.d("MCPEHUB", "No such document");
                                }
                            } else {
                                // A failed first read is only logged, and the user sees nothing.
                                Log.d("MCPEHUB", "get failed with ", task.getException());
                            }
                        }
                    });
        }
    }

    // Provide a reference to the type of views that you are using
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row label, set from the item's name.
         */
        TextView name;
        /**
         * Row icon, set from the item's drawable resource id.
         */
        ImageView drawable;
        /**
         * The whole row view, which receives the tap listener.
         */
        View v;

        public ItemViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.textView);
            drawable = v.findViewById(R.id.drawableView);
            this.v = v;
        }
    }
}
