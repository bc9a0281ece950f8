package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Reads one user's name and profile image from USERS/{uid} and hands them to the listener. Set the
 * listener before calling getUserProfileInfo.
 */
public class UserProfileGetterModule {

    private final String uid;
    private SetOnListener setOnListener;

    public interface SetOnListener {
        void onSuccess(String userProfileImageURL, String userName);

        void onFailed(Exception e);
    }

    public UserProfileGetterModule(String uid) {
        this.uid = uid;
    }

    public void setOnListener(SetOnListener setOnListener) {
        this.setOnListener = setOnListener;
    }

    /**
     * A profile without both "profileImage" and "name", or a missing user, is reported as a
     * failure.
     */
    public void getUserProfileInfo() {
        FirebaseFirestore.getInstance().collection("USERS").document(uid).get()
                .addOnSuccessListener(documentSnapshot -> {
                    // Read when the reply arrives, not when the request starts, so a listener set
                    // after the call but before the reply still gets the result. With none set,
                    // the result is dropped.
                    if (setOnListener == null) return;
                    if (documentSnapshot != null && documentSnapshot.exists()
                            && documentSnapshot.contains("profileImage") && documentSnapshot.contains("name")) {
                        setOnListener.onSuccess(documentSnapshot.getString("profileImage"), documentSnapshot.getString("name"));
                    } else {
                        setOnListener.onFailed(new IllegalStateException("No profile for user " + uid));
                    }
                })
                .addOnFailureListener(e -> {
                    // A failed read reaches onFailed with Firestore's own exception, not the
                    // IllegalStateException above.
                    if (setOnListener != null) setOnListener.onFailed(e);
                });
    }
}
