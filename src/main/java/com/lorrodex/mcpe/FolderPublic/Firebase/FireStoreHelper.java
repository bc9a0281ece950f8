/*
 * Sets one field on one document inside a Firestore transaction and reports the outcome through a
 * callback. The caller registers a transactionCallBack with setOnCallBack before the transaction
 * finishes, since both listeners call it directly.
 */
package com.lorrodex.mcpe.FolderPublic.Firebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public class FireStoreHelper {
    private FireStoreHelper.transactionCallBack transactionCallBack;
    public void setOnCallBack(FireStoreHelper.transactionCallBack callBack){
        this.transactionCallBack = callBack;

    }
    public void runTransaction(DocumentReference documentReference, String field, Object value){
        FirebaseFirestore FIREBASEFIRESTORE = FirebaseFirestore.getInstance();
        FIREBASEFIRESTORE.runTransaction(new Transaction.Function<Object>() {
            @Nullable
            @Override
            public Object apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                // The transaction writes without reading first. Because it is an update, a missing
                // document fails the transaction and the result reaches onFailure.
                transaction.update(documentReference,field,value);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                transactionCallBack.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                transactionCallBack.onFailure(e);
            }
        });
    }
    /**
     * The caller's implementation receives either onSuccess or onFailure with the exception, once
     * per runTransaction call.
     */
    public interface transactionCallBack{
        void onSuccess();
        void onFailure(Exception e);
    }
}
