/*
 * Looks up a user's notification id in the Firestore USERS collection and hands the outcome to one
 * listener. The lookup is asynchronous, so setOnFinish has to be called before the read completes.
 * Exactly one callback is made for each lookup.
 */
package com.lorrodex.mcpe.FolderPublic.Notification;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class NotificationUtil {

	/**
	 * Only one listener is held, and each call to setOnFinish replaces it.
	 */
	private onFinishedListener onFinishedListener;

	public void getNotificationIDbyUserID(String getNotificationIDbyUserID) {

		FirebaseFirestore.getInstance().collection("USERS").document(getNotificationIDbyUserID).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
			@Override
			public void onComplete(@NonNull Task<DocumentSnapshot> task) {
				// A failed read, a missing document, an absent notificationID field and a null or
				// blank value all end in onTaskFailed.
				if (task.isSuccessful()) {
					
					DocumentSnapshot documentSnapshot = task.getResult();
					
					if (documentSnapshot != null && documentSnapshot.exists()) {
						if (documentSnapshot.contains("notificationID")) {
							String NOTIFICATION_ID = documentSnapshot.getString("notificationID");
							
							// Whitespace-only ids count as missing, so taskFinish only ever
							// receives a non-blank string.
							if (NOTIFICATION_ID == null || NOTIFICATION_ID.isBlank()) {
								onFinishedListener.onTaskFailed();
							} else {
								onFinishedListener.taskFinish(NOTIFICATION_ID);
							}
							
						} else {
							onFinishedListener.onTaskFailed();
						}
					} else {
						onFinishedListener.onTaskFailed();
					}
				} else {
					onFinishedListener.onTaskFailed();
				}
			}
		});
	}

	public interface onFinishedListener {
		void taskFinish(String NotificationID);
		void onTaskFailed();
	}


	public void setOnFinish(onFinishedListener finishedListener) {
		this.onFinishedListener = finishedListener;
	}
}
