package com.google.firebase.auth;

/**
 * Stand-in for Firebase's sign-in service, which is not served here. The app has no sign-in
 * screen, so nobody is ever signed in: getCurrentUser() gives null until a user is set.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        // Needs no initialized FirebaseApp here, unlike Firebase, which throws when none is
        // initialized.
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
