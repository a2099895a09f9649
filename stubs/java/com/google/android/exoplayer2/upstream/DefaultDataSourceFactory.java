// Stand-in for ExoPlayer 2.11's DefaultDataSourceFactory: keeps the context and user agent; its data sources read over HTTP.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements l_2.a {
    final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public l_2 a() {
        return new u(userAgent).a();
    }
}
