/*
 * Fills an image pager with a main image followed by preview images stored in a Firestore
 * document. performViewPager sizes the pager, queues the main image, then asynchronously reads the
 * "previews" field of collection/uid_firestore; only when the read succeeds and the document
 * exists does it append the preview URLs and attach a PreviewAdapter with a depth transition.
 * Every URL passes through PreviewItem.getImage before reaching the adapter.
 */
package com.lorrodex.mcpe.FolderPublic.Preview;

import android.app.Activity;
import android.view.Display;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.Anim.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class PreviewHelper {

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ArrayList<String> previewItemArrayListString = new ArrayList<>();
    /**
     * Ordered list given to the adapter: main image first, then previews. It is never cleared, so
     * a second performViewPager call on the same helper keeps the earlier entries.
     */
    private ArrayList<String> previewItemArrayListStringContainer = new ArrayList<>();

    private PreviewAdapter preview_adapter;
    private Activity activity;

    /** @noinspection unused */
    public PreviewHelper(Activity activity) {
        this.activity = activity;
    }

    public void performViewPager(ViewPager view_pager_preview, String image, String uid_firestore, String collection) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Same 700:600 ratio the adapter uses for each page, so a page fills the pager.
        view_pager_preview.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 600 / 700));

        // Added before the fetch starts, so the main image is the first page.
        previewItemArrayListStringContainer.add(new PreviewItem(image).getImage());

        db.collection(collection)
                .document(uid_firestore)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Object previewObject = document.get("previews");
                                ArrayList<String> previewsList = new ArrayList<>();

                                // A missing field or any value other than a list leaves
                                // previewsList empty, and non-string entries are skipped; the
                                // pager then shows only the main image.
                                if (previewObject instanceof List) {
                                    List<?> rawList = (List<?>) previewObject;
                                    for (Object item : rawList) {
                                        if (item instanceof String) {
                                            previewsList.add((String) item);
                                        }
                                    }
                                }

                                previewItemArrayListString = previewsList;

                                for (int i = 0; i < previewItemArrayListString.size(); i++) {
                                    previewItemArrayListStringContainer.add(new PreviewItem(previewItemArrayListString.get(i)).getImage());
                                }

                                // The adapter is created only here, so after a failed read or a
                                // missing document the pager gets no adapter and shows nothing.
                                preview_adapter = new PreviewAdapter(previewItemArrayListStringContainer, activity, view_pager_preview);
                                view_pager_preview.setAdapter(preview_adapter);
                                view_pager_preview.setPageTransformer(false, new DepthPageTransformer());
                                // Keeps up to five pages on each side of the current one alive
                                // instead of destroying and rebuilding them while swiping.
                                view_pager_preview.setOffscreenPageLimit(5);
                            }
                        }
                    }
                });
    }
}
