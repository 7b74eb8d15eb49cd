package com.google.firebase.messaging;

/**
 * Stand-in for Firebase's push service, which is not served here: subscribing does nothing.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
