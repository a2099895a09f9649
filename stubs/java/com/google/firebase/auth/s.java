// Stand-in for FirebaseUser (firebase-auth; the auth service is not rebuilt here).
package com.google.firebase.auth;

public class s {

    private final String uid;
    private final String email;

    s(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    /** getUid */
    public String u() {
        return uid;
    }

    /** getEmail */
    public String v() {
        return email;
    }
}
