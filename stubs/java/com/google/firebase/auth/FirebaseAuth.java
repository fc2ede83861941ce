// Stand-in for Firebase Authentication, which no registry serves: a sign-in service, not rebuilt; it signs nobody in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Needs no initialised FirebaseApp, while the library throws without one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
