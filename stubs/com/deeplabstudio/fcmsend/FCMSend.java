// Stand-in for com.deeplabstudio.fcmsend.FCMSend (FCMSend, a client that posts push messages to
// Firebase Cloud Messaging with a server key): no push server is reached. Each message sent is
// kept, in order, in SENT (a map with the keys "serverKey", "to", "title", "body", "image" and
// "data"), where a run or a test reads it, and logged under the tag "FCMSend".
package com.deeplabstudio.fcmsend;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FCMSend {

    /** Every message sent in this process, oldest first. */
    public static final List<Map<String, Object>> SENT = Collections.synchronizedList(new ArrayList<>());

    private static String serverKey;

    public static void SetServerKey(String key) {
        serverKey = key;
    }

    public static class Builder {

        private final Map<String, Object> message = new LinkedHashMap<>();

        public Builder(String to) {
            message.put("to", to);
        }

        public Builder setTitle(String title) {
            message.put("title", title);
            return this;
        }

        public Builder setBody(String body) {
            message.put("body", body);
            return this;
        }

        public Builder setImage(String image) {
            message.put("image", image);
            return this;
        }

        public Builder setData(HashMap<String, String> data) {
            message.put("data", new HashMap<>(data));
            return this;
        }

        public void send() {
            message.put("serverKey", serverKey);
            SENT.add(message);
            Log.d("FCMSend", "sent " + message);
        }
    }
}
