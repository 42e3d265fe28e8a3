// Stand-in for Firebase Auth (not served here): one signed-in user kept in this process, set by the app's login screen.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public void signIn(String displayName) {
        user = new FirebaseUser(UUID.randomUUID().toString(), displayName);
    }

    public void signOut() {
        user = null;
    }
}
