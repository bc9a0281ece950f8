/*
 * Handles one read of a skin's download counter in the Realtime Database. It writes the counter
 * back incremented, or as 1 when the node is absent, and for a signed-in user it records the skin
 * under USERS_DOWNLOAD. The key, name, image and user come from the dialog it holds, and the date
 * comes from the string it was given.
 */
package com.lorrodex.mcpe.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

class SkinDownloadCountListener implements ValueEventListener {
    final Dialog_Download_Skin dialog;
    final String currentDateandTime;

    /**
     * str is stored as the record's "date"; the dialog's key, name, image and mUser must be set
     * before the callback fires.
     */
    SkinDownloadCountListener(Dialog_Download_Skin dialog, String str) {
        this.dialog = dialog;
        this.currentDateandTime = str;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // The stored value must be an integer number for this cast. It stays a long, so adding
            // one has no int limit; e.g. 41 becomes 42.
            long count = ((Long) dataSnapshot.getValue()).longValue();
            // When a counter already exists, this writes the value read above plus one.
            FirebaseDatabase.getInstance().getReference("Skin").child(this.dialog.receivedKey).child("NumOfDownload").setValue(count + 1);
            // These are six separate writes rather than one update, all under uid then skin key,
            // so downloading the same skin again overwrites the same record.
            if (this.dialog.mUser != null) {
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("id").setValue(this.dialog.receivedKey);
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("name").setValue(this.dialog.receivedName);
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("date").setValue(this.currentDateandTime);
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("image").setValue(this.dialog.receivedImage);
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("type").setValue("Skin");
                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("property").setValue("Skin");
                return;
            }
            return;
        }
        // Reached only when no counter exists yet; it is created at 1 and the same user record is
        // written.
        FirebaseDatabase.getInstance().getReference("Skin").child(this.dialog.receivedKey).child("NumOfDownload").setValue(1);
        if (this.dialog.mUser != null) {
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("id").setValue(this.dialog.receivedKey);
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("name").setValue(this.dialog.receivedName);
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("date").setValue(this.currentDateandTime);
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("image").setValue(this.dialog.receivedImage);
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("type").setValue("Skin");
            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(this.dialog.mUser.getUid()).child(this.dialog.receivedKey).child("property").setValue("Skin");
        }
    }

    /**
     * A failed or denied read changes nothing, so neither the counter nor the user record is
     * written.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
