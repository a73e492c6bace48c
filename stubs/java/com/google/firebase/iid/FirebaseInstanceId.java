// Stand-in for Firebase Instance ID (com.google.firebase.iid). The served SDK needs Google Play services
// and a Firebase project, neither of which exists here.
package com.google.firebase.iid;

import java.util.UUID;

/** The app instance's token: a random UUID made once per process. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
