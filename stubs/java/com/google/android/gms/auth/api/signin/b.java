// Stand-in for GoogleSignInClient (play-services-auth; Google sign-in is not rebuilt here): its sign-in intent is answered by the host.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class b {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** The web client id that the options ask an ID token for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.SERVER_CLIENT_ID";

    private final GoogleSignInOptions options;

    b(Context context, GoogleSignInOptions options) {
        this.options = options;
    }

    /** getSignInIntent */
    public Intent i() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
    }
}
