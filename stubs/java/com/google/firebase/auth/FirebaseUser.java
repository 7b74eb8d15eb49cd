package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for a Firebase signed-in user: the members the app reads.
 */
public abstract class FirebaseUser {
    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();
}
