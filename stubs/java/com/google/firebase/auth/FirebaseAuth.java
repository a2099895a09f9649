// Stand-in for FirebaseAuth (firebase-auth; the auth service is not rebuilt here): signs in the Google account that a sign-in result gave the credential's ID token.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private s currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** getCurrentUser */
    public s b() {
        return currentUser;
    }

    /** signInWithCredential: fails for an ID token that no sign-in result carried. */
    public Task<e_2> a(d_2 credential) {
        GoogleSignInAccount account = com.google.android.gms.auth.api.signin.a.accountForIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is not valid."));
        }
        currentUser = new s(account.getId(), account.getEmail());
        return Tasks.forResult(new e_2(currentUser));
    }

    /** signOut */
    public void d() {
        currentUser = null;
    }
}
