// Stand-in for AuthResult (firebase-auth; the auth service is not rebuilt here).
package com.google.firebase.auth;

public class e_2 {

    final s user;

    e_2(s user) {
        this.user = user;
    }
}
