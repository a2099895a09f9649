// Stand-in for AuthCredential (firebase-auth; the auth service is not rebuilt here): a Google ID token.
package com.google.firebase.auth;

public class d_2 {

    final String idToken;

    d_2(String idToken) {
        this.idToken = idToken;
    }
}
