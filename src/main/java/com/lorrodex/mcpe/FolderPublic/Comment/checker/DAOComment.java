/*
 * Wraps the "COMMENT" subcollection under one document of a given collection. It returns Firestore
 * Tasks for writes and for paged reads without attaching listeners, so callers handle completion
 * and failure themselves.
 */
package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

public class DAOComment
{
    private String contentsID, collection;
    private CollectionReference databaseReference;

    public DAOComment(String collection, String contentsID)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The path is built once and stays fixed for the life of this object. Every method below
        // works on this subcollection only.
        databaseReference = db.collection(collection).document(contentsID).collection("COMMENT");
        this.collection = collection;
        this.contentsID = contentsID;
    }

    public Task<Void> addItemRandomly(HashMap<String, Object> hashMap)
    {
        // document() with no argument generates a new random id on the client before the write.
        return databaseReference.document().set(hashMap);
    }

    public Task<Void> addItem(String docID, HashMap<String, Object> hashMap) {
        return databaseReference.document(docID).set(hashMap);
    }

    public Task<Void> updateListItem(String docID, String arrayListName, Map<String, Object> itemMap)
    {
        // arrayUnion appends the map only if no equal element is already in the array. The update
        // fails if the document does not exist.
        return databaseReference.document(docID).update(arrayListName, FieldValue.arrayUnion(itemMap));
    }

    public Task<QuerySnapshot> get(DocumentSnapshot lastVisible){
        // Returns pages of 10, newest "date" first. A null cursor fetches the first page;
        // otherwise the page resumes after the snapshot that ended the previous page.
        if(lastVisible == null) return databaseReference.orderBy("date", Query.Direction.DESCENDING).limit(10).get();
        else
            return databaseReference.orderBy("date", Query.Direction.DESCENDING).limit(10).startAfter(lastVisible).get();
    }



}
