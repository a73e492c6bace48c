// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging). The served SDK needs Google Play
// services and a Firebase project, neither of which exists here.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/** One push message: its data payload. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.<String, String>emptyMap() : data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
