// Stand-in for GoogleSignIn (play-services-auth; Google sign-in is not rebuilt here): the account comes from the extras of the result intent that the host hands back.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class a {

    /** Result intent extras that the sign-in host sets: the account's id, e-mail and ID token. */
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<>();

    /** getClient(context, options) */
    public static b a(Context context, GoogleSignInOptions options) {
        return new b(context, options);
    }

    /** getSignedInAccountFromIntent: fails with SIGN_IN_CANCELLED when the result holds no account. */
    public static Task<GoogleSignInAccount> a(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (id == null || email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        // zab is play-services-base's factory (id, idToken, email, displayName, givenName,
        // familyName, photoUrl, expiry in seconds, obfuscated identifier, granted scopes).
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, idToken, email, null, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<Scope>());
        if (idToken != null) {
            accountsByIdToken.put(idToken, account);
        }
        return Tasks.forResult(account);
    }

    /** The account that a sign-in result gave this ID token to, or null: the auth stand-in's check of a token. */
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : accountsByIdToken.get(idToken);
    }
}
