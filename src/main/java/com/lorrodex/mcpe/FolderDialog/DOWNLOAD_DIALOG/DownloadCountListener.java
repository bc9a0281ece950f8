/*
 * Does the same counter step as the download click, as a reusable ValueEventListener. From a
 * one-shot read of an item's counter, it writes the stored count plus one, or 1 when none exists.
 * For a signed-in user it also saves a record of the item under USERS_DOWNLOAD, taking the item
 * values and the user from the dialog it is given and the click time from its caller.
 */
package com.lorrodex.mcpe.FolderDialog.DOWNLOAD_DIALOG;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

class DownloadCountListener implements ValueEventListener {
    final Dialog_Download outer;
    final String currentDateAndTime;

    DownloadCountListener(Dialog_Download dialog, String currentDateAndTime) {
        this.outer = dialog;
        this.currentDateAndTime = currentDateAndTime;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // the stored count must be a number
            long count = ((Long) dataSnapshot.getValue()).longValue();
            // The counter is increased by one from the stored count.
            FirebaseDatabase.getInstance().getReference("").child(this.outer.receivedKey).child("NumOfDownload").setValue(count + 1);
            if (outer.mUser != null) {
                HashMap<String, String> downloadHashMap = new HashMap<>();
                downloadHashMap.put("id", "" + outer.receivedKey);
                downloadHashMap.put("name", "" + outer.receivedName);
                downloadHashMap.put("date", "" + this.currentDateAndTime);
                downloadHashMap.put("image", "" + outer.receivedImage);
                downloadHashMap.put("type", "");
                // Keyed by the item key, so a repeat download replaces the user's earlier record.
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(outer.mUser.getUid()).child(outer.receivedKey).setValue(downloadHashMap);
            }
        } else {
            FirebaseDatabase.getInstance().getReference("").child(this.outer.receivedKey).child("NumOfDownload").setValue(1);
            if (outer.mUser != null) {
                HashMap<String, String> downloadHashMap2 = new HashMap<>();
                downloadHashMap2.put("id", "" + outer.receivedKey);
                downloadHashMap2.put("name", "" + outer.receivedName);
                downloadHashMap2.put("date", "" + this.currentDateAndTime);
                downloadHashMap2.put("image", "" + outer.receivedImage);
                downloadHashMap2.put("type", "");
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(outer.mUser.getUid()).child(outer.receivedKey).setValue(downloadHashMap2);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

}
