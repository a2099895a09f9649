// Stand-in for GoogleAuthProvider (firebase-auth; the auth service is not rebuilt here).
package com.google.firebase.auth;

public class x {

    /** getCredential(idToken, accessToken); only the ID token is used here. */
    public static d_2 a(String idToken, String accessToken) {
        return new d_2(idToken);
    }
}
