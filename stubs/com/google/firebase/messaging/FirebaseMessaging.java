// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging client):
// no messaging service is reached. The registration token is made once per install and kept in
// the file <java.io.tmpdir>/standin-fcm-token (on a device java.io.tmpdir is the app's cache
// folder), so it stays the same across runs of the app.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        File file = new File(System.getProperty("java.io.tmpdir"), "standin-fcm-token");
        try {
            if (file.isFile()) {
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    return Tasks.forResult(in.readLine());
                }
            }
            // Made locally, unlike the real client, which fetches tokens from the messaging
            // service.
            String token = UUID.randomUUID().toString().replace("-", "") + ":standin";
            try (Writer out = new FileWriter(file)) {
                out.write(token);
            }
            return Tasks.forResult(token);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
