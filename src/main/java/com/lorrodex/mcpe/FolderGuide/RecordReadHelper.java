/*
 * Counts one read of a Firestore content document by raising its reads field by one inside a
 * transaction. The constructor resolves the content document from the collection and document ID
 * it is given. When a user is signed in, it also builds a per-user reference at
 * USERS/<uid>/DOWNLOADS/<collection>-<documentID>, and it keeps the text before the first
 * underscore of the collection name. pushReadRecord touches only the content document, so it does
 * not need a signed-in user.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.util.Objects;

public class RecordReadHelper {

    private DocumentReference userDB; //position of downloads
    private DocumentReference contentsDB; //position of documents
    private FirebaseFirestore firebaseFirestore;
    private FirebaseUser firebaseUser;
    private String authUID = "";
    private Activity activity;
    private String language;

    private String category;
    private String title;
    private String image;

    public RecordReadHelper(Activity activity, String category, String collection, String documentID, String title, String image) {
        this.activity = activity;
        this.firebaseFirestore = FirebaseFirestore.getInstance();

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            authUID = firebaseUser.getUid();
        }
        contentsDB = firebaseFirestore.collection(collection).document(documentID);
        // With no signed-in user authUID stays empty, so userDB is left null.
        if (!authUID.isBlank()) {
            userDB = firebaseFirestore.collection("USERS").document(authUID)
                    .collection("DOWNLOADS").document(collection + "-" + documentID);
        }
        // A collection named abc_def yields abc; a name with no underscore is kept whole.
        language = collection.split("_")[0];

        this.category = category;
        this.title = title;
        this.image = image;
    }

    public void pushReadRecord() {

        // Firestore reruns this function if the document changes during the transaction, so reads
        // that happen at the same time are not lost.
        firebaseFirestore.runTransaction(new Transaction.Function<Object>() {
            @Override
            public Object apply(Transaction transaction) throws FirebaseFirestoreException {

                DocumentSnapshot snap = transaction.get(contentsDB);

                // If the document or its reads field is missing, requireNonNull throws and the
                // transaction fails; a stored 41 is written back as 42.
                int newReads = Objects.requireNonNull(snap.getLong("reads")).intValue() + 1;

                transaction.update(contentsDB, "reads", newReads);

                return null;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        }).addOnSuccessListener(new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }
}
