/*
 * Fills a horizontal list with up to five of one user's newest published uploads. initialize reads
 * the user's upload index, then fetches the content document named by each entry's collection and
 * id. It copies the shared fields onto the entry and, depending on the kind of content, requires
 * and copies a further set of fields. The list shared by these callbacks is shown while still
 * empty; each entry accepted later is appended, the list is re-sorted by date and a new adapter is
 * set over it. Both the constructor and initialize look up views in the activity, so its layout
 * must be set first.
 */
package com.lorrodex.mcpe.FolderPublic.User;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPublic.ItemAdapterMaster;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//This class only receives 5 items

public class MapMasterContentsHelper {

    /**
     * Supplies the view lookups and the context for the toast, the animation, the layout manager
     * and every adapter built below.
     */
    private Activity activity;
    private CircularProgressIndicator circular_progress_indicator_user;
    private CircleImageView circle_image_view_user;
    /**
     * Set in initialize and read again by each per-item lookup inside the query callback.
     */
    FirebaseFirestore db;
    /**
     * Replaced by a new adapter each time a fetched item is accepted, and once more right after
     * the loop, so it holds the adapter most recently set on the recycler view.
     */
    private ItemAdapterMaster itemAdapterMaster;
    private RecyclerView recycler_view_master;


    /**
     * Only looks up the spinner and avatar views, so the activity's layout must already be set; a
     * missing id gives null here, and initialize then fails when it touches that view.
     */
    public MapMasterContentsHelper(Activity activity) {

        this.activity = activity;
        circular_progress_indicator_user = activity.findViewById(R.id.circular_progress_indicator_user);
        circle_image_view_user = activity.findViewById(R.id.circle_image_view_user);


    }

    /**
     * user is the id of the USERS document whose uploads are listed; contentsID plays no part in
     * the query and is only passed on to each adapter. Calling this again issues a new query and
     * replaces the adapter.
     */
    public void initialize(String user, String contentsID) {

        db = FirebaseFirestore.getInstance();

        recycler_view_master = activity.findViewById(R.id.recycler_view_master);

        // Tapping the uploader's avatar only shows a not-available toast.
        circle_image_view_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(activity, R.string.not_yet_available, Toast.LENGTH_SHORT).show();

            }
        });

        // Only the five latest uploads by "date" are read. No message is shown when the query
        // fails or returns nothing, but the progress indicator is hidden in every case.
        db.collection("USERS").document(user).collection("UPLOAD_PUBLISH")
                .orderBy("date", Query.Direction.DESCENDING).limit(5).get().addOnCompleteListener(task -> {

            circular_progress_indicator_user.setVisibility(View.GONE);

            // On failure nothing else happens, and the recycler view is left untouched.
            if (task.isSuccessful()) {

                QuerySnapshot queryDocumentSnapshots = task.getResult();

                if (queryDocumentSnapshots != null) {

                    // An empty result also leaves the recycler view untouched, so it is neither
                    // shown nor laid out here.
                    if (!queryDocumentSnapshots.isEmpty()) {

                        // Created once per query and captured by every per-item callback below,
                        // which append to it; each adapter set later is built over this same list.
                        List<ItemMaster> itemMasterList = new ArrayList<>();

                        for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()) {

                            // Maps the index entry onto ItemMaster. Only its collection and id are
                            // read here, to locate the full content document, and an entry that
                            // maps to null is skipped.
                            ItemMaster itemMaster = documentSnapshot.toObject(ItemMaster.class);

                            if (itemMaster != null) {

                                // One extra read per entry, up to five, all issued without waiting
                                // for each other, so their replies can arrive in any order. Only a
                                // success listener is attached, so a failed read drops that entry
                                // with no message.
                                db.collection(itemMaster.getCollection()).document(itemMaster.getId())
                                        .get().addOnSuccessListener(documentSnapshot1 -> {

                                            if (documentSnapshot1 != null) {

                                                // All five shared fields must be present or the
                                                // entry is dropped and nothing is added for it.
                                                if (documentSnapshot1.contains("title") && documentSnapshot1.contains("thumbnail") &&
                                                        documentSnapshot1.contains("date") && documentSnapshot1.contains("likes") &&
                                                        documentSnapshot1.contains("user")) {

                                                    String title = documentSnapshot1.getString("title");
                                                    String thumbnail = documentSnapshot1.getString("thumbnail");
                                                    String date = documentSnapshot1.getString("date");
                                                    String uploader = documentSnapshot1.getString("user");
                                                    // requireNonNull throws NullPointerException if
                                                    // likes is null; intValue keeps only the low 32 bits
                                                    // of the stored long.
                                                    int likes = Objects.requireNonNull(documentSnapshot1.getLong("likes")).intValue();

                                                    itemMaster.setTitle(title);
                                                    itemMaster.setThumbnail(thumbnail);
                                                    itemMaster.setLikes(likes);
                                                    itemMaster.setDate(date);
                                                    itemMaster.setUploaderID(uploader);


                                                    // The kind is chosen by a substring of the
                                                    // collection name, tested in the order MAP, SEED,
                                                    // SKIN, TEXTURE, MOD, and the first match wins. A
                                                    // collection whose name holds none of these is
                                                    // fetched but never added.
                                                    if (itemMaster.getCollection().contains("MAP")) {

                                                        // Map entries also need version, price, downloads
                                                        // and fileSize; if any is missing, the entry is left
                                                        // out without a message.
                                                        if (documentSnapshot1.contains("version") &&
                                                                documentSnapshot1.contains("price") && documentSnapshot1.contains("downloads") &&
                                                                documentSnapshot1.contains("fileSize")) {

                                                            String version = documentSnapshot1.getString("version");
                                                            int price = documentSnapshot1.getLong("price").intValue();
                                                            int downloads = documentSnapshot1.getLong("downloads").intValue();
                                                            long fileSize = documentSnapshot1.getLong("fileSize");

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            // The stored kind is this fixed label, not the full
                                                            // collection name that matched.
                                                            itemMaster.setContentsType("MAP");
                                                            itemMaster.setFileSize(fileSize);

                                                            // Each accepted entry is appended and the whole list
                                                            // is re-sorted with ItemMaster.dateSort, so the
                                                            // shown order does not depend on which read finished
                                                            // first. For example, if the reads for A and B reply
                                                            // as B then A, the list is [B], then A and B in
                                                            // dateSort order, the same as if A had come first.
                                                            itemMasterList.add(itemMaster);
                                                            itemMasterList.sort(ItemMaster.dateSort);

                                                            // A fresh adapter over the same list is set on each
                                                            // arrival, which redraws the row with the entry just
                                                            // added.
                                                            itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                                                            recycler_view_master.setAdapter(itemAdapterMaster);


                                                        }

                                                    } else if (itemMaster.getCollection().contains("SEED")) {

                                                        // Seed entries need version, seed, downloads and
                                                        // fileSize but no price, so their price is not set
                                                        // here.
                                                        if (documentSnapshot1.contains("version") &&
                                                                documentSnapshot1.contains("seed") && documentSnapshot1.contains("downloads") &&
                                                                documentSnapshot1.contains("fileSize")) {

                                                            String version = documentSnapshot1.getString("version");
                                                            String seed = documentSnapshot1.getString("seed");
                                                            int downloads = documentSnapshot1.getLong("downloads").intValue();
                                                            long fileSize = documentSnapshot1.getLong("fileSize");

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setSeed(seed);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setContentsType("SEED");
                                                            itemMaster.setFileSize(fileSize);
                                                            itemMaster.setFileSize(fileSize);

                                                            itemMasterList.add(itemMaster);
                                                            itemMasterList.sort(ItemMaster.dateSort);

                                                            itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                                                            recycler_view_master.setAdapter(itemAdapterMaster);


                                                        }

                                                    } else if (itemMaster.getCollection().contains("SKIN")) {

                                                        // Skin entries need only model and color; downloads,
                                                        // version, price and fileSize are not set for them.
                                                        if (documentSnapshot1.contains("model") && documentSnapshot1.contains("color")) {

                                                            String model = documentSnapshot1.getString("model");
                                                            String color = documentSnapshot1.getString("color");

                                                            itemMaster.setModel(model);
                                                            itemMaster.setColor(color);
                                                            itemMaster.setContentsType("SKIN");

                                                            itemMasterList.add(itemMaster);
                                                            itemMasterList.sort(ItemMaster.dateSort);

                                                            itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                                                            recycler_view_master.setAdapter(itemAdapterMaster);


                                                        }

                                                    } else if (itemMaster.getCollection().contains("TEXTURE")) {

                                                        // Texture entries need the same four extra fields as
                                                        // maps.
                                                        if (documentSnapshot1.contains("version") &&
                                                                documentSnapshot1.contains("price") && documentSnapshot1.contains("downloads") &&
                                                                documentSnapshot1.contains("fileSize")) {

                                                            String version = documentSnapshot1.getString("version");
                                                            int price = documentSnapshot1.getLong("price").intValue();
                                                            int downloads = documentSnapshot1.getLong("downloads").intValue();
                                                            long fileSize = documentSnapshot1.getLong("fileSize");

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setContentsType("TEXTURE");
                                                            itemMaster.setFileSize(fileSize);

                                                            itemMasterList.add(itemMaster);
                                                            itemMasterList.sort(ItemMaster.dateSort);

                                                            itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                                                            recycler_view_master.setAdapter(itemAdapterMaster);


                                                        }

                                                    } else if (itemMaster.getCollection().contains("MOD")) {

                                                        // Mod entries need the map fields plus type.
                                                        if (documentSnapshot1.contains("version") &&
                                                                documentSnapshot1.contains("type") && documentSnapshot1.contains("price") &&
                                                                documentSnapshot1.contains("downloads") && documentSnapshot1.contains("fileSize")) {

                                                            String version = documentSnapshot1.getString("version");
                                                            String type = documentSnapshot1.getString("type");
                                                            int price = documentSnapshot1.getLong("price").intValue();
                                                            int downloads = documentSnapshot1.getLong("downloads").intValue();
                                                            long fileSize = documentSnapshot1.getLong("fileSize");

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setType(type);
                                                            itemMaster.setContentsType("MOD");
                                                            itemMaster.setFileSize(fileSize);

                                                            itemMasterList.add(itemMaster);
                                                            itemMasterList.sort(ItemMaster.dateSort);

                                                            itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                                                            recycler_view_master.setAdapter(itemAdapterMaster);


                                                        }

                                                    }

                                                }

                                            }

                                        });

                            }

                        }

                        // Reached as soon as the loop has issued the per-item reads and before any
                        // of their replies is handled. The adapter set here therefore starts over
                        // an empty list, and entries appear one by one as the callbacks above
                        // replace it.
                        circular_progress_indicator_user.setVisibility(View.GONE);

                        itemAdapterMaster = new ItemAdapterMaster(itemMasterList, activity, contentsID);
                        recycler_view_master.setAdapter(itemAdapterMaster);

                        // The row is made visible with a fade-in from the appcompat animation
                        // resources.
                        Animation animFadein = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);

                        recycler_view_master.setVisibility(View.VISIBLE);
                        recycler_view_master.startAnimation(animFadein);

                        // Items scroll sideways; the layout manager is built from the application
                        // context rather than the activity.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        // With clipToPadding off, the 15dp side padding insets the first and last
                        // items while the items still scroll across the padded edges.
                        recycler_view_master.setClipToPadding(false);
                        recycler_view_master.setPadding(ViewMeasureUtil.ConvertDPtoPX(activity, 15), 0, ViewMeasureUtil.ConvertDPtoPX(activity, 15), 0);
                        recycler_view_master.setLayoutManager(layoutManager);


                    }

                }

            }


        });


    }


}
